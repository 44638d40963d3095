/*
 * Carries one match row as plain text fields plus two int flags, through setters that store their
 * argument unchanged and getters that return it. cloneMe gives a field-by-field copy, so a caller
 * can change the copy's fields without touching the bean it came from.
 */
package com.kr.goal.customs;

/**
 * One match row of the versus lists, as the web service sends it.
 */
public class VersusBean implements Cloneable {

    /**
     * Every field starts as null or 0 and keeps that until its setter is called; no setter checks
     * or converts its argument.
     */
    private String team1Name;
    private String team1Logo;
    private String team2Name;
    private String team2Logo;
    private String userTeam1;
    private String userTeam2;
    private String userDraw;
    /**
     * The result counts are held as text, so whatever a caller sets is kept as is and nothing in
     * this class adds or compares them.
     */
    private String ResultTeam1Count;
    private String ResultTeam2Count;
    private String ResultDraw;
    private String date;
    private String time;
    private String id;
    /**
     * These two are ints, so a bean whose setters were never called reads 0 here, not null.
     */
    private int status;
    private int canVote;

    /**
     * Copies this bean; both list screens start each row from a copy of the previous one.
     */
    public VersusBean cloneMe() throws CloneNotSupportedException {
        // Object.clone copies each field by value; every field is a String or an int and Strings
        // cannot change, so a setter on one bean never alters the other. The class implements
        // Cloneable, so the declared CloneNotSupportedException is not thrown here, though callers
        // must still catch or declare it.
        return (VersusBean) clone();
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam1Logo() {
        return team1Logo;
    }

    public void setTeam1Logo(String team1Logo) {
        this.team1Logo = team1Logo;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public String getTeam2Logo() {
        return team2Logo;
    }

    public void setTeam2Logo(String team2Logo) {
        this.team2Logo = team2Logo;
    }

    public String getUserTeam1() {
        return userTeam1;
    }

    public void setUserTeam1(String userTeam1) {
        this.userTeam1 = userTeam1;
    }

    public String getUserTeam2() {
        return userTeam2;
    }

    public void setUserTeam2(String userTeam2) {
        this.userTeam2 = userTeam2;
    }

    public String getUserDraw() {
        return userDraw;
    }

    public void setUserDraw(String userDraw) {
        this.userDraw = userDraw;
    }

    public String getResultTeam1Count() {
        return ResultTeam1Count;
    }

    public void setResultTeam1Count(String ResultTeam1Count) {
        this.ResultTeam1Count = ResultTeam1Count;
    }

    public String getResultTeam2Count() {
        return ResultTeam2Count;
    }

    public void setResultTeam2Count(String ResultTeam2Count) {
        this.ResultTeam2Count = ResultTeam2Count;
    }

    public String getResultDraw() {
        return ResultDraw;
    }

    public void setResultDraw(String ResultDraw) {
        this.ResultDraw = ResultDraw;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCanVote() {
        return canVote;
    }

    public void setCanVote(int canVote) {
        this.canVote = canVote;
    }
}
