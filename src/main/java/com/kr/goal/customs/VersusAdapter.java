/*
 * Shows one vote card per VersusBean with team logos, team-name buttons, tallies, and an end-date
 * or vote-ended line, and highlights the option the user picked. Tapping a button runs checks, may
 * first show VersusActivity's interstitial, then posts an action "2.0" vote through jsonReq. When
 * that request finishes, jsonReq asks VersusActivity to reload with "1.0", or "3.0" in my-votes
 * mode. rows, context, myVotes and the click listener are static so the static jsonReq and the
 * holders can reach them, and each new adapter overwrites them for all instances.
 */
package com.kr.goal.customs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.kr.goal.R;
import com.kr.goal.VersusActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VersusAdapter extends RecyclerView.Adapter<VersusAdapter.ViewHolder> {

    /**
     * Shared by every adapter instance and by jsonReq; the most recent constructor call decides
     * their values.
     */
    private static List<VersusBean> rows;
    /**
     * The process-wide loader initialised in ApplicationClass.onCreate, with its caching and
     * fail-image defaults.
     */
    private ImageLoader imageLoader;
    private static Context context;
    /**
     * True when the list shows the user's own votes. The end date is then hidden, the buttons
     * refuse to vote, and reloads use action "3.0".
     */
    private static boolean myVotes;

    /**
     * Stores the caller's list reference, not a copy, so getItemCount and binding always read that
     * same list object.
     */
    public VersusAdapter(Context context, List<VersusBean> rows, boolean myVotes) {
        VersusAdapter.rows = rows;
        VersusAdapter.context = context;
        VersusAdapter.myVotes = myVotes;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public VersusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_versus, parent, false);
        // getItemViewType is not overridden, so viewType is always 0 here.
        return new VersusAdapter.ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(VersusAdapter.ViewHolder holder, final int position) {
        // An empty logo URL cancels any load still pending for this recycled ImageView before the
        // placeholder is set. Otherwise a load begun for an earlier row could later replace the
        // placeholder.
        if (!rows.get(position).getTeam1Logo().equals("")) {
            imageLoader.displayImage(rows.get(position).getTeam1Logo(), holder.team1Logo);
        } else {
            imageLoader.cancelDisplayTask(holder.team1Logo);
            holder.team1Logo.setImageResource(R.drawable.not_found);
        }

        if (!rows.get(position).getTeam2Logo().equals("")) {
            imageLoader.displayImage(rows.get(position).getTeam2Logo(), holder.team2Logo);
        } else {
            imageLoader.cancelDisplayTask(holder.team2Logo);
            holder.team2Logo.setImageResource(R.drawable.not_found);
        }


        holder.btnTeam1.setText(rows.get(position).getTeam1Name());
        holder.btnTeam2.setText(rows.get(position).getTeam2Name());
        // Each tally shows the name and count on two lines, for example "Team A\n12". The draw
        // tally uses the localized draw label.
        holder.resultTeam1.setText(rows.get(position).getTeam1Name() + "\n" + rows.get(position).getResultTeam1Count());
        holder.resultTeam2.setText(rows.get(position).getTeam2Name() + "\n" + rows.get(position).getResultTeam2Count());
        holder.resultDraw.setText(context.getString(R.string.draw) + "\n" + rows.get(position).getResultDraw());

        // With canVote == 1, the line reads votes_end_1, date, time, votes_end_2, separated by
        // spaces. Any other canVote value shows vote_ended.
        if (!myVotes) {
            if (rows.get(position).getCanVote() == 1) {
                holder.endDate.setText(context.getString(R.string.votes_end_1) + " " + rows.get(position).getDate() +
                        " " + rows.get(position).getTime() +
                        " " + context.getString(R.string.votes_end_2));
            } else {
                holder.endDate.setText(context.getString(R.string.vote_ended));
            }
        } else {
            holder.endDate.setVisibility(View.GONE);
        }

        // The flags are strings compared to "1" and checked in the order team 1, team 2, draw, and
        // the first match is highlighted. Each branch restyles all three buttons, because a
        // recycled holder still carries the previous row's colors. Example: userTeam1 "0" and
        // userTeam2 "1" selects team 2 with colorSelected and white text, and team 1 gets
        // colorNotSelected.
        if (rows.get(position).getUserTeam1().equals("1")) {
            holder.btnTeam1.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
            holder.btnTeam1.setTextColor(context.getResources().getColor(R.color.colorWhite));

            holder.btnTeam2.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam2.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnDraw.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.btnDraw.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (rows.get(position).getUserTeam2().equals("1")) {
            holder.btnTeam1.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam1.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnTeam2.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
            holder.btnTeam2.setTextColor(context.getResources().getColor(R.color.colorWhite));

            holder.btnDraw.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.btnDraw.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else if (rows.get(position).getUserDraw().equals("1")) {
            holder.btnTeam1.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam1.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnTeam2.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam2.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnDraw.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
            holder.btnDraw.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.btnTeam1.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam1.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnTeam2.setBackgroundColor(context.getResources().getColor(R.color.colorNotSelected));
            holder.btnTeam2.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            holder.btnDraw.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.btnDraw.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so it reflects whichever list the latest
        // adapter was given.
        return rows.size();
    }

    /**
     * Holds the row's views and wires its clicks. A tap on the row goes to the shared
     * OnItemClickListener. The three buttons run the same vote flow and differ only in which of
     * userTeam1, userTeam2 and userDraw is sent as "1".
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected int viewType;

        @BindView(R.id.versusImgTeam1)
        ImageView team1Logo;

        @BindView(R.id.versusImgTeam2)
        ImageView team2Logo;

        @BindView(R.id.versusBtnTeam1)
        Button btnTeam1;

        @BindView(R.id.versusBtnTeam2)
        Button btnTeam2;

        @BindView(R.id.versusBtnDraw)
        Button btnDraw;

        @BindView(R.id.versusTxtResultTeam1)
        TextView resultTeam1;

        @BindView(R.id.versusTxtResultTeam2)
        TextView resultTeam2;

        @BindView(R.id.versusTxtResultDraw)
        TextView resultDraw;

        @BindView(R.id.versusTxtEndDate)
        TextView endDate;


        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            itemView.setOnClickListener(this);
            // Fills the @BindView fields through the ViewBinding class. It must run before the
            // buttons below get listeners, since they are null until then.
            ButterKnife.bind(this, itemView);

            // The checks run in this order: in my-votes mode, error_no_voting; if canVote is not
            // 1, error_vote_ended; if offline, error_connection; otherwise the vote is sent.
            btnTeam1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!myVotes) {
                        if (rows.get(getAdapterPosition()).getCanVote() == 1) {
                            if (Utils.isConnected(context)) {
                                try {

                                    // If the shared interstitial is loaded, it is shown and the
                                    // vote is sent only from onAdClosed. Otherwise the vote is
                                    // sent at once. In the ad path, the row is looked up by
                                    // getAdapterPosition when the ad closes, not when the button
                                    // was tapped.
                                    if (VersusActivity.mInterstitialAd != null && VersusActivity.mInterstitialAd.isLoaded()) {
                                        VersusActivity.mInterstitialAd.show();
                                        VersusActivity.mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                // A vote carries action "2.0", the row id, the
                                                // per-install user id, and three flags of which
                                                // exactly one is "1".
                                                RequestParams params = new RequestParams();
                                                params.put(Utils.JSON_ACTION, "2.0");
                                                params.put("id", rows.get(getAdapterPosition()).getId());
                                                params.put("userId", Utils.getPrefUniqueId(context));
                                                params.put("userTeam1", "1");
                                                params.put("userTeam2", "0");
                                                params.put("userDraw", "0");

                                                try {
                                                    jsonReq(params, getAdapterPosition());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Utils.PRINT("opened");
                                            }
                                        });
                                    } else {

                                        RequestParams params = new RequestParams();
                                        params.put(Utils.JSON_ACTION, "2.0");
                                        params.put("id", rows.get(getAdapterPosition()).getId());
                                        params.put("userId", Utils.getPrefUniqueId(context));
                                        params.put("userTeam1", "1");
                                        params.put("userTeam2", "0");
                                        params.put("userDraw", "0");

                                        // Position is passed along, but the reload in jsonReq does
                                        // not depend on it.
                                        jsonReq(params, getAdapterPosition());

                                        Utils.PRINT("no");
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Utils.makeToast(R.string.error_connection, context);
                            }
                        } else {
                            Utils.makeToast(R.string.error_vote_ended, context);
                        }

                    } else {
                        Utils.makeToast(R.string.error_no_voting, context);
                    }


                }
            });

            // Same flow as team 1, sending userTeam2 as "1" and the other two flags as "0".
            btnTeam2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!myVotes) {
                        if (rows.get(getAdapterPosition()).getCanVote() == 1) {
                            if (Utils.isConnected(context)) {
                                try {

                                    if (VersusActivity.mInterstitialAd != null && VersusActivity.mInterstitialAd.isLoaded()) {
                                        VersusActivity.mInterstitialAd.show();
                                        VersusActivity.mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                RequestParams params = new RequestParams();
                                                params.put(Utils.JSON_ACTION, "2.0");
                                                params.put("id", rows.get(getAdapterPosition()).getId());
                                                params.put("userId", Utils.getPrefUniqueId(context));
                                                params.put("userTeam1", "0");
                                                params.put("userTeam2", "1");
                                                params.put("userDraw", "0");

                                                try {
                                                    jsonReq(params, getAdapterPosition());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Utils.PRINT("opened");
                                            }
                                        });
                                    } else {

                                        RequestParams params = new RequestParams();
                                        params.put(Utils.JSON_ACTION, "2.0");
                                        params.put("id", rows.get(getAdapterPosition()).getId());
                                        params.put("userId", Utils.getPrefUniqueId(context));
                                        params.put("userTeam1", "0");
                                        params.put("userTeam2", "1");
                                        params.put("userDraw", "0");

                                        jsonReq(params, getAdapterPosition());

                                        Utils.PRINT("no");
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Utils.makeToast(R.string.error_connection, context);
                            }
                        } else {
                            Utils.makeToast(R.string.error_vote_ended, context);
                        }

                    } else {
                        Utils.makeToast(R.string.error_no_voting, context);
                    }

                }
            });

            // Same flow again, sending userDraw as "1" and both team flags as "0".
            btnDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!myVotes) {
                        if (rows.get(getAdapterPosition()).getCanVote() == 1) {
                            if (Utils.isConnected(context)) {
                                try {


                                    if (VersusActivity.mInterstitialAd != null && VersusActivity.mInterstitialAd.isLoaded()) {
                                        VersusActivity.mInterstitialAd.show();
                                        VersusActivity.mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                RequestParams params = new RequestParams();
                                                params.put(Utils.JSON_ACTION, "2.0");
                                                params.put("id", rows.get(getAdapterPosition()).getId());
                                                params.put("userId", Utils.getPrefUniqueId(context));
                                                params.put("userTeam1", "0");
                                                params.put("userTeam2", "0");
                                                params.put("userDraw", "1");

                                                try {
                                                    jsonReq(params, getAdapterPosition());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                Utils.PRINT("opened");
                                            }
                                        });
                                    } else {

                                        RequestParams params = new RequestParams();
                                        params.put(Utils.JSON_ACTION, "2.0");
                                        params.put("id", rows.get(getAdapterPosition()).getId());
                                        params.put("userId", Utils.getPrefUniqueId(context));
                                        params.put("userTeam1", "0");
                                        params.put("userTeam2", "0");
                                        params.put("userDraw", "1");

                                        jsonReq(params, getAdapterPosition());

                                        Utils.PRINT("no");
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Utils.makeToast(R.string.error_connection, context);
                            }
                        } else {
                            Utils.makeToast(R.string.error_vote_ended, context);
                        }

                    } else {
                        Utils.makeToast(R.string.error_no_voting, context);
                    }

                }
            });
        }

        @Override
        public void onClick(View view) {
            // A tap on the row does nothing until SetOnItemClickListener has been called. The
            // position reported is the holder's current adapter position.
            if (mItemClickListener != null) mItemClickListener.onItemClick(view, getAdapterPosition());
        }

    }


    /**
     * Posts the vote to the service address. The JSON response is handed to the superclass and not
     * read here. onFinish runs after success or failure alike, so the list reloads whether or not
     * the vote was accepted.
     */
    public static void jsonReq(RequestParams params, final int position) throws JSONException {
        CustomHttpClient.post(params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reload the list after the vote request: all votes or the user's own votes
                if (!myVotes) {
                    // Both reloads send the per-install user id. Only the action differs: "1.0"
                    // for the full list and "3.0" in my-votes mode. Offline, the user gets
                    // error_connection and nothing is requested.
                    if (Utils.isConnected(context)) {

                        try {
                            RequestParams params = new RequestParams();
                            params.put(Utils.JSON_ACTION, "1.0");
                            params.put("userId", Utils.getPrefUniqueId(context));
                            VersusActivity.jsonReq(params, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.makeToast(R.string.error_connection, context);
                    }

                } else {
                    if (Utils.isConnected(context)) {

                        try {
                            RequestParams params = new RequestParams();
                            params.put(Utils.JSON_ACTION, "3.0");
                            params.put("userId", Utils.getPrefUniqueId(context));
                            VersusActivity.jsonReq(params, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.makeToast(R.string.error_connection, context);
                    }
                }
            }
        });
    }


    /**
     * Receives the tapped row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Writes the static field, so the listener applies to rows of every VersusAdapter instance,
     * not only this one.
     */
    public void SetOnItemClickListener(final VersusAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Null until SetOnItemClickListener is called. The holder's onClick checks for null before
     * using it.
     */
    static OnItemClickListener mItemClickListener;
}
