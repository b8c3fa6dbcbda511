/*
 * Shows a list of promoted apps fetched as a JSON array over the network and opens an app's link
 * when its row is tapped. onCreate looks up the views and calls loadApps, which queues a Volley
 * request whose success callback passes the array to populateApps. populateApps turns each entry
 * into an AppItem, moves the featured one to the front of appList, and connects the RecyclerView,
 * AppAdapter and RecyclerTouchListener. The adapter and the click handler share that one list, so
 * a tapped position maps directly to the item drawn there.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.zalroro.gameturbo.rog.turbo.modifikasi.MainApplication;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBoxActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Filled by populateApps, with any featured item at index 0; AppAdapter keeps this same list
     * object, and the click handler indexes into it by adapter position.
     */
    List<AppItem> appList = new ArrayList<>();
    RecyclerView recyclerView;
    AppAdapter adapter;
    /**
     * Held outside appList while parsing so it can be inserted at the front once every entry has
     * been read.
     */
    AppItem featuredApp = null;
    ProgressBar progressBar;
    LinearLayout mainView;



    /**
     * The address comes from the default SharedPreferences key "giftbox_url", with a built-in
     * default when that key is unset; the request goes through the MainApplication request queue.
     */
    private void loadApps(){

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (PreferenceManager.getDefaultSharedPreferences(this).getString("giftbox_url", "https://apps.example/giftbox/test.json"), new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley calls this on the main thread, so the view changes in
                        // populateApps are allowed here.
                        progressBar.setVisibility(View.GONE);
                        populateApps(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast is shown; the list is not built.
                        Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                });

        MainApplication.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Each entry is parsed on its own: a non-object entry, a missing key or a wrong type throws
     * inside the try, is logged, and drops only that entry.
     */
    public void populateApps(JSONArray jsonArrayApps){

        for(int counter = 0; counter < jsonArrayApps.length();counter ++){


            try {

                JSONObject json_data = jsonArrayApps.optJSONObject(counter);

                AppItem appItem = new AppItem();
                appItem.setName(json_data.getString("Name"));
                appItem.setIcon(json_data.getString("Icon"));
                appItem.setFeatureImage(json_data.getString("FeatureImage"));
                appItem.setDescription(json_data.getString("Description"));
                // Any non-zero value marks the entry as featured; for example 1 or 2 gives true
                // and 0 gives false.
                appItem.setFeatured(json_data.getInt("Featureapp") != 0);
                appItem.setAppUrl(json_data.getString("AppUrl"));
                appItem.setRating(json_data.getInt("Rating"));
                appItem.setReviewCount(json_data.getInt("NoOfReviews"));

                // If more than one entry is featured, each later one replaces the earlier in
                // featuredApp, and the replaced one is added to no list.
                if(appItem.featured)
                    featuredApp = appItem;
                else
                appList.add(appItem);


            } catch(Exception e) {
                Log.e("MyMessage", "ERROR IN LOOP : "+e.toString());
            }
        }


        // The featured app, if any, is shown first
        if(featuredApp != null)
            appList.add(0,featuredApp);
        // The view setup runs after the loop, so the adapter starts with the finished list with
        // the featured item already in first place.
        recyclerView =(RecyclerView)findViewById(R.id.app_recycler);
        adapter = new AppAdapter(appList,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);

        // getChildAdapterPosition indexes the same list the adapter draws from, so
        // appList.get(position) is the tapped row; its appUrl is opened with a generic VIEW
        // intent.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Uri uri = Uri.parse(appList.get(position).appUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }));
    }

    /**
     * Turns taps on RecyclerView rows into OnItemClickListener calls without consuming any touch
     * events.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


        private GiftBoxActivity.OnItemClickListener listener;

        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final GiftBoxActivity.OnItemClickListener listener) {
            this.listener = listener;

            // onTouchEvent on this detector returns true only when a single tap finishes, so a
            // drag or scroll never counts as a click; a long press does nothing.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Null when the touch falls between rows or below the last one, and then no click is
            // reported.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means the RecyclerView keeps all events, so scrolling works as
            // usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }


    /**
     * Plain data holder; AppAdapter and the click handler read its public fields directly, and the
     * setters only assign them.
     */
    public static class AppItem {

        public String name, icon, featureImage, description,appUrl;
        public int rating,reviewCount;
        public boolean featured = false;

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setName(String name) {
            this.name = name;
        }
        public void setFeatured(boolean Featured){
            this.featured = Featured;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setFeatureImage(String featureImage) {
            this.featureImage = featureImage;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }
    }



    /**
     * Binds AppItems into rows inflated from the giftbox_app layout, using the list reference
     * passed to the constructor.
     */
    public class AppAdapter extends RecyclerView.Adapter{
        Context context;
        public List<AppItem> apps;
        public AppAdapter(List<AppItem> appItems, Context context){
            super();
            this.apps = appItems;
            this.context = context;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppViewHolder(parent,viewType);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            // The cast holds because createAppViewHolder is the only source of holders and always
            // returns an AppViewHolder.
            bindApp((AppViewHolder) holder,i);

        }


        public class AppViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView,descriptionView;
            public ImageView  iconView,featureImageView;
            public MaterialRatingBar ratingBar;


            public AppViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.app_name);

                descriptionView = (TextView) v.findViewById(R.id.description);
                iconView = (ImageView) v.findViewById(R.id.app_icon);
                featureImageView = (ImageView) v.findViewById(R.id.featureimage);
                ratingBar = (MaterialRatingBar) v.findViewById(R.id.materialRatingBar);
            }
        }

        public void bindApp(GiftBoxActivity.AppAdapter.AppViewHolder holder, int i) {

            // The setters run on every bind, so a recycled holder shows the new item's text rather
            // than the old one.
            AppItem app = apps.get(i);

            holder.nameView.setText(app.name);
            holder.descriptionView.setText(app.description);


            // An icon load that throws is ignored, so the rest of the row still binds.
            try {
                Glide.with(context).load((app.icon)).into(holder.iconView);
            }catch (Exception e){
            }
            // The raw rating is used as the progress against a maximum of 5; for example a rating
            // of 4 fills 4 of 5.
            holder.ratingBar.setMax(5);
            holder.ratingBar.setProgress(app.rating);

            // The else branch is needed because holders are recycled: a row that was shown as
            // featured must hide its feature image when it is reused for a normal item.
            if(app.featured){

                holder.featureImageView.setVisibility(View.VISIBLE);

                Glide.with(context).load((app.featureImage)).into(holder.featureImageView);

            }else{
                holder.featureImageView.setVisibility(View.GONE);
            }



        }


        public GiftBoxActivity.AppAdapter.AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.giftbox_app, parent, false);
            GiftBoxActivity.AppAdapter.AppViewHolder holder = new GiftBoxActivity.AppAdapter.AppViewHolder(itemView);
            return holder;
        }

    }

    /**
     * Closes the screen directly; onBackPress reaches the same result through onBackPressed.
     */
    public void onBackClick(View view){
        finish();
    }


    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gift_box);
        // Both views are looked up before loadApps, because its callbacks and populateApps use
        // them.
        progressBar = (ProgressBar)findViewById(R.id.progressBar_loading);
        mainView = (LinearLayout)findViewById(R.id.main_view);

        loadApps();


    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button also closes the screen rather than going up to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called by RecyclerTouchListener with the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

}
