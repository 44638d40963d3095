/*
 * Main screen that fetches and lists the upcoming matchups, with a banner ad, an interstitial ad,
 * local notifications and a menu that opens MyVotesActivity. onCreate loads the banner, stores the
 * list and progress bar in static fields, and, when connected, posts action "1.0" with the stored
 * unique id through jsonReq; onResume sends the same request again. The anonymous handler shows
 * the bar on start, rebuilds BeanList on success and passes it to setData, then reveals the list
 * on finish. The views must be assigned in onCreate before any request, since the handler reaches
 * them only through the static fields.
 */
package com.kr.goal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kr.goal.customs.CustomHttpClient;
import com.kr.goal.customs.Utils;
import com.kr.goal.customs.VersusAdapter;
import com.kr.goal.customs.VersusBean;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersusActivity extends AppCompatActivity {

    /**
     * Static and created once in onCreate; requestInterstitial expects it to exist with its ad
     * unit id already set.
     */
    public static InterstitialAd mInterstitialAd;
    public static VersusAdapter adapter;
    public static ProgressBar waiting;
    /**
     * Static so the static jsonReq handler can show and hide it; assigned in onCreate.
     */
    public static RecyclerView recyclerView;
    /**
     * Replaced by a fresh list on each successful reply rather than appended to.
     */
    public static ArrayList<VersusBean> BeanList;
    @BindView(R.id.ad_view)
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versus);
        // Binding has to follow setContentView, because adView is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // START BANNER AD
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.app_id));
        // Devices registered here receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2F09B0E577B412460964F24EDB75A3B7")
                .addTestDevice("A670E9D09EDF935C8FA61EBB13D9CEC9")
                .addTestDevice("9ECF36EE1FA6057764F86599543E8D2D")
                .addTestDevice("83C0A35AFA635574590B9F3AD3C915FB")
                .addTestDevice("619EAEA8F35130CF84C55EE50A3F4511")
                .build();
        adView.loadAd(adRequest);
        // END BANNER AD

        // START SHOW VS LIST
        recyclerView = (RecyclerView) findViewById(R.id.versusRcvVersusList);
        waiting = (ProgressBar) findViewById(R.id.WaitingBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a connection only a toast appears; no request is sent and no adapter is
        // attached.
        if (Utils.isConnected(this)) {
            try {
                final RequestParams params = new RequestParams();
                // Only this action value differs from the request MyVotesActivity sends, which
                // uses "3.0".
                params.put(Utils.JSON_ACTION,"1.0");
                params.put("userId",Utils.getPrefUniqueId(this));
                jsonReq(params, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.makeToast(R.string.error_connection,this);
        }
        // END SHOW VS LIST

        // LOCAL NOTIFICATIONS
        Utils.startLocalNotification(getApplicationContext());


        // INITIATE INTERSTITIAL ADS
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id is set before requestInterstitial, since the ad cannot load without one.
        mInterstitialAd.setAdUnitId(getString(R.string.big_ad));
        requestInterstitial();

    }

    @Override
    protected void onResume() {
        // Android calls this right after onCreate as well, so a fresh start sends two requests;
        // whichever reply succeeds last sets the list. Later resumes, such as coming back from
        // MyVotesActivity, reload the list.
        super.onResume();

        Utils.PRINT("onResume");

        if (Utils.isConnected(this)) {
            try {
                final RequestParams params = new RequestParams();
                params.put(Utils.JSON_ACTION,"1.0");
                params.put("userId",Utils.getPrefUniqueId(this));
                jsonReq(params, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.makeToast(R.string.error_connection,this);
        }


    }


    /**
     * Starts a load only when the ad is neither loading nor loaded, so a repeat call does not
     * restart a pending or ready ad.
     */
    private void requestInterstitial() {
        if (!(mInterstitialAd.isLoading() || mInterstitialAd.isLoaded())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("2F09B0E577B412460964F24EDB75A3B7")
                    .addTestDevice("A670E9D09EDF935C8FA61EBB13D9CEC9")
                    .addTestDevice("1ECE58BEF619EF7743EC996BA3853B0D")
                    .addTestDevice("83C0A35AFA635574590B9F3AD3C915FB")
                    .addTestDevice("619EAEA8F35130CF84C55EE50A3F4511")
                    .build();
            mInterstitialAd.loadAd(adRequest);
            Utils.PRINT("LOADED");
        }
    }


    /**
     * Posts params through CustomHttpClient.post; the reply is handled later on the handler
     * callbacks, not before this method returns.
     */
    public static void jsonReq(RequestParams params, final Context c) throws JSONException {
        CustomHttpClient.post(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                Utils.makeToast(R.string.please_wait, c);

                // BARRA DE ESPERA
                VersusActivity.waiting.setVisibility(View.VISIBLE);
                // The list is hidden while loading, so the bar replaces it on screen until
                // onFinish.
                VersusActivity.recyclerView.setVisibility(View.GONE);
                // END BARRA DE ESPERA

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Entry 0 is a new VersusBean; each later entry comes from cloneMe on the previous
                // one, after which every field set below is overwritten.
                VersusBean JSONobj = null;
                try {
                    VersusActivity.BeanList = new ArrayList<VersusBean>();

                    for (int I=0; I < response.length(); I++) {
                        JSONObject JSONresponse = response.getJSONObject(I);
                        if (I == 0) {
                            JSONobj = new VersusBean();
                        } else {
                            JSONobj = JSONobj.cloneMe();
                        }

                        // getString and getInt throw JSONException when a key is missing, which
                        // aborts the loop, so setData is skipped and any earlier adapter stays.
                        JSONobj.setTeam1Name(JSONresponse.getString("team1Name"));
                        JSONobj.setTeam1Logo(JSONresponse.getString("team1Logo"));
                        JSONobj.setTeam2Name(JSONresponse.getString("team2Name"));
                        JSONobj.setTeam2Logo(JSONresponse.getString("team2Logo"));
                        JSONobj.setUserTeam1(JSONresponse.getString("userTeam1"));
                        JSONobj.setUserTeam2(JSONresponse.getString("userTeam2"));
                        JSONobj.setUserDraw(JSONresponse.getString("userDraw"));
                        JSONobj.setResultTeam1Count(JSONresponse.getString("ResultTeam1Count"));
                        JSONobj.setResultTeam2Count(JSONresponse.getString("ResultTeam2Count"));
                        JSONobj.setResultDraw(JSONresponse.getString("ResultDraw"));
                        JSONobj.setStatus(JSONresponse.getInt("status"));
                        JSONobj.setCanVote(JSONresponse.getInt("canVote"));
                        JSONobj.setDate(JSONresponse.getString("date"));
                        JSONobj.setTime(JSONresponse.getString("time"));
                        JSONobj.setId(JSONresponse.getString("id"));

                        BeanList.add(JSONobj);
                    }

                    // An empty array skips the loop and still reaches here, giving an empty list
                    // and the error_no_vs toast.
                    VersusActivity.setData(c);

                } catch (JSONException e) {
                    // Errors are only logged; onFinish still reveals the list view.
                    e.printStackTrace();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // QUITA BARRA DE ESPERA
                VersusActivity.waiting.setVisibility(View.GONE);
                // Runs after the request ends, whether it succeeded or failed, so the list view
                // comes back in both cases.
                VersusActivity.recyclerView.setVisibility(View.VISIBLE);
                // END QUITA BARRA DE ESPERA

            }
        });
    }

    private static void setData(Context context) {
        // A new adapter is built for every reply; this screen passes false where MyVotesActivity
        // passes true.
        adapter = new VersusAdapter(context, BeanList,false);
        recyclerView.setAdapter(adapter);

        // An empty result still gets an attached adapter, plus a toast saying there are no
        // matchups.
        if(BeanList.size() == 0){

            Utils.makeToast(R.string.error_no_vs,context);

        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.versus_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_my_votes) {
            // Opening MyVotesActivity pauses this screen, and returning triggers onResume and a
            // fresh request.
            startActivity(new Intent(this,MyVotesActivity.class));
            return true;
        }else if(id == R.id.menu_share){
            // The shared text is the app name, a space, then Utils.MARKET followed by this app's
            // package name.
            Utils.share(this,getResources().getString(R.string.app_name) + " " + Utils.MARKET + getPackageName());
            return true;
        }else if(id == R.id.menu_more){
            // Tries the market: scheme first; when no app handles it, the
            // ActivityNotFoundException leads to the https store page instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://dev?id=0000000000000000000")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
            }
            return true;
        }

        // Items not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
