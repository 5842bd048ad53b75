/*
 * Main screen with a banner ad, a Bundles/ADSL tab pager and a three-column grid of rates for
 * whichever of three company logos is tapped. A tap hides the tabs, opens a progress dialog and,
 * when online, requests that company's rates through Retrofit. A successful non-empty answer
 * replaces the matching rows in the local SQLite cache, and the grid is then filled from the cache
 * re-read by company id. Offline, or when the request fails or returns an error status, the grid
 * shows the cached rows for that id, or is hidden when there are none. The banner is requested
 * once at creation, only when the network is reachable, and arrives as Base64 image data.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.adapter.CompanyAdapter;
import dravatix.tabaarak.com.Waafi.adapter.RateAdapter;
import dravatix.tabaarak.com.Waafi.adapter.ViewPagerAdapter;
import dravatix.tabaarak.com.Waafi.api.ApiClient;
import dravatix.tabaarak.com.Waafi.api.ApiService;
import dravatix.tabaarak.com.Waafi.classes.request.ReqShowImage;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.classes.response.GetShowImage;
import dravatix.tabaarak.com.Waafi.fragments.AdslFragment;
import dravatix.tabaarak.com.Waafi.fragments.BundlesFragment;
import dravatix.tabaarak.com.Waafi.other.AppLog;
import dravatix.tabaarak.com.Waafi.other.Pref;
import dravatix.tabaarak.com.Waafi.other.Util;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The fields below are shared between the click handlers and the Retrofit callbacks, which
 * Retrofit delivers on the main thread, so each later tap overwrites dialog, rateAdapter and
 * allratesfromSQLIte in place.
 */
public class FirstActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    public ViewPagerAdapter pagerAdapter;
    private BundlesFragment bundlesFragment;
    private AdslFragment adslFragment;
    /**
     * Company logos: tapping somnet, somtel or hormud loads company id "1", "2" or "3" in turn.
     */
    public ImageView somnet,somtel,hormud;
    RecyclerView recyclerView;
    CompanyAdapter adapter;
    RateAdapter rateAdapter;
    ImageView img,imgFlipper;
    /**
     * Progress dialog of the latest tap; each rate callback dismisses whichever dialog this field
     * holds at the moment it runs.
     */
    private ProgressDialog dialog;
    /**
     * Rows last read from the cache for one company id; reassigned on every tap, every successful
     * refresh and every fallback to the cache.
     */
    List <GetRates.Data> allratesfromSQLIte;
    Pref pref;
    /**
     * Local cache of rates and the source the grid is normally filled from, both after an online
     * refresh and when offline.
     */
    private SqliteDatabase mDatabase;
    private ApiService apiInterface;
    Util util;
    private LinearLayout lltabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // The RecyclerView and its three-column grid manager are set up once here; each tap then
        // only swaps in a new RateAdapter.
        recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // With 3 spans, a company with 7 rates fills two full rows and one cell of a third.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplicationContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Built on the application context, so the cache helper does not hold a reference to this
        // activity.
        mDatabase=new SqliteDatabase(getApplicationContext());
        imgFlipper=findViewById(R.id.view_flipper);
        lltabs=findViewById(R.id.lltabs);
        util=new Util(FirstActivity.this);
         // The banner is requested only if the network is reachable at creation; nothing in this
         // method retries it later.
         if (util.hasNetworkAccess()) {
             showAds();
         }
        // tabLayout has to be looked up before initTabLayout runs, because that method wires it to
        // the pager.
        tabLayout= findViewById(R.id.tbLayout);
        viewPager=findViewById(R.id.vphormud);
        initTabLayout(viewPager);
        somnet=findViewById(R.id.somnet);
        somtel=findViewById(R.id.somteel);
        hormud=findViewById(R.id.hormuud);
        img=findViewById(R.id.grid_image);
         img.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                 // call to the user, so it needs no call permission.
                 Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 0610000000"));
                 startActivity(dialIntent);
             }
         });
        somnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab strip is hidden so the rates grid takes its place.
                lltabs.setVisibility(View.GONE);

                // The last argument makes the dialog non-cancelable, so it stays up until one of
                // the paths below dismisses it.
                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                // The cache is read before the network check so the offline branch can use it at
                // once; the online path reads it again after refreshing.
                allratesfromSQLIte=mDatabase.listRates("1");
                if (util.hasNetworkAccess()) {
                    // loadSomnetRates sends "1" itself; the id passed here only filters the cached rows
                    // and tags the adapter.
                    loadSomnetRates("1");
                }
                else
                {   dialog.dismiss();
                    // Offline: fall back to the cached rates
                    if (allratesfromSQLIte.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter is tagged with the same id that was used to read the cache.
                        rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,"1");
                        recyclerView.setAdapter(rateAdapter);
                    } else {
                        // With no cached rows for this company, the grid is removed from the
                        // layout instead of showing an empty list.
                        recyclerView.setVisibility(View.GONE);
                    }

                }

            }
        });
        // Same steps as the first logo's handler, for company id "2".
        somtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lltabs.setVisibility(View.GONE);
                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                allratesfromSQLIte=mDatabase.listRates("2");
                if (util.hasNetworkAccess()) {
                    // loadSomtelRates hard-codes "2" in its request, matching the id passed here.
                    loadSomtelRates("2");
                }
                else
                {
                    dialog.dismiss();
                    if (allratesfromSQLIte.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,"2");
                        recyclerView.setAdapter(rateAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Same steps as the first logo's handler, for company id "3".
        hormud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lltabs.setVisibility(View.GONE);
                dialog = ProgressDialog.show(FirstActivity.this, "Getting Rates", "Loading...", false, false);
                allratesfromSQLIte=mDatabase.listRates("3");
                if (util.hasNetworkAccess()) {
                    // loadHormuudRates hard-codes "3" in its request, matching the id passed here.
                    loadHormuudRates("3");
                }
                else
                {
                    dialog.dismiss();
                    if (allratesfromSQLIte.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,"3");
                        recyclerView.setAdapter(rateAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }

                }
            }
        });

    }
    private void cacheHormuudRates(final String id) {

        Retrofit client = ApiClient.getClient();
        ApiService scarabApi = client.create(ApiService.class);
        Status scarabReqs = new Status("3", "YOUR_ACCOUNT_ID");
        Call<GetRates> call = scarabApi.getMyRates(scarabReqs);
        call.enqueue(new retrofit2.Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getD().size()==0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);

                    }
                    else {
                        final List <GetRates.Data> list=response.body().getD();
                        // The answer's companies are emptied from the cache before inserting, so a
                        // refetch does not stack duplicate rows.
                        mDatabase.deleteRates(list);
                        for (int i=0;i<list.size();i++)
                        {
                            mDatabase.addallRates(new GetRates.Data(list.get(i).getSQN(),list.get(i).getAmount(),
                                    list.get(i).getBackage(),list.get(i).getStatus(),list.get(i).getBankAccNo(),list.get(i).getCompID()));

                        }
                        allratesfromSQLIte=mDatabase.listRates(id);
                        if (allratesfromSQLIte.size() > 0) {
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, list,id);
                        }


                    }




                }
                else
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();

            }
        });

    }
    /**
     * Requests the rates of company "1"; a successful non-empty answer refreshes the cache and
     * shows the cache's rows for id. The answer's own list is used only when that read-back is
     * empty. For example, an answer with 4 rows that are stored and read back fills the grid with
     * those 4 rows.
     */
    private void loadSomnetRates(final String id) {

        Retrofit client = ApiClient.getClient();
        ApiService scarabApi = client.create(ApiService.class);
        Status scarabReqs = new Status("1", "YOUR_ACCOUNT_ID");
        Call<GetRates> call = scarabApi.getMyRates(scarabReqs);
        call.enqueue(new retrofit2.Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                // Called first, so the dialog closes on every response, whether or not it
                // succeeded.
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // An empty answer hides the grid with INVISIBLE, which keeps its space in the
                    // layout (unlike the GONE used when the cache is empty), and leaves the cache
                    // untouched.
                    if (response.body().getD().size()==0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);

                    }
                    else {
                        final List <GetRates.Data> list=response.body().getD();
                        // Replace the cached rates of the companies in the answer with the fresh ones
                        mDatabase.deleteRates(list);
                        // Each row is copied field by field into a new Data object before it is
                        // inserted.
                        for (int i=0;i<list.size();i++)
                        {
                            mDatabase.addallRates(new GetRates.Data(list.get(i).getSQN(),list.get(i).getAmount(),
                                    list.get(i).getBackage(),list.get(i).getStatus(),list.get(i).getBankAccNo(),list.get(i).getCompID()));

                        }
                        // Reading back from the cache, instead of using list directly, shows the
                        // rows as stored and filtered to this id.
                        allratesfromSQLIte=mDatabase.listRates(id);
                        if (allratesfromSQLIte.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);
                        }
                        else
                        {
                            // The cache holds nothing for id even after the insert, so the
                            // server's list is shown as it came.
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, list,id);
                            recyclerView.setAdapter(rateAdapter);
                        }


                    }




                }
                else
                {
                    // An unsuccessful HTTP status leaves the cache as it was and shows its rows
                    // for id.
                    dialog.dismiss();
                    showCachedRates(id);
                }
            }

            // On a network failure the dialog closes and the cached rates of `id` are shown.
            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();
                showCachedRates(id);

            }
        });

    }

    /**
     * Same flow as loadSomnetRates, for company "2".
     */
    private void loadSomtelRates(final String id) {
        Retrofit client = ApiClient.getClient();

        ApiService scarabApi = client.create(ApiService.class);

        // Apart from this fixed request id, every step matches loadSomnetRates, including the
        // fallback to the cache on an error status or a failure.
        Status scarabReqs = new Status("2", "YOUR_ACCOUNT_ID");


        // Call the Waafi API and fetch resonse object


        Call<GetRates> call = scarabApi.getMyRates(scarabReqs);
        call.enqueue(new retrofit2.Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getD().size()==0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);

                    }
                    else {
                        final List <GetRates.Data> list=response.body().getD();
                        mDatabase.deleteRates(list);
                        for (int i=0;i<list.size();i++)
                        {
                            mDatabase.addallRates(new GetRates.Data(list.get(i).getSQN(),list.get(i).getAmount(),
                                    list.get(i).getBackage(),list.get(i).getStatus(),list.get(i).getBankAccNo(),list.get(i).getCompID()));

                        }
                        allratesfromSQLIte=mDatabase.listRates(id);
                        if (allratesfromSQLIte.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);
                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, list,id);
                            recyclerView.setAdapter(rateAdapter);
                       }


                    }




                }
                else
                {

                    dialog.dismiss();
                    showCachedRates(id);
                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();
                showCachedRates(id);

            }
        });

    }
    /**
     * Same flow as loadSomnetRates, for company "3".
     */
    private void loadHormuudRates(final String id) {
        Retrofit client = ApiClient.getClient();

        ApiService scarabApi = client.create(ApiService.class);

        // The request id is fixed at "3"; the parameter id only filters the cache read and tags
        // the adapter.
        Status scarabReqs = new Status("3", "YOUR_ACCOUNT_ID");


        // Call the Waafi API and fetch resonse object


        Call<GetRates> call = scarabApi.getMyRates(scarabReqs);
        call.enqueue(new retrofit2.Callback<GetRates>() {
            @Override
            public void onResponse(Call<GetRates> call, Response<GetRates> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getD().size()==0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);

                    }
                    else {
                        final List <GetRates.Data> list=response.body().getD();
                        mDatabase.deleteRates(list);
                        for (int i=0;i<list.size();i++)
                        {
                            mDatabase.addallRates(new GetRates.Data(list.get(i).getSQN(),list.get(i).getAmount(),
                                    list.get(i).getBackage(),list.get(i).getStatus(),list.get(i).getBankAccNo(),list.get(i).getCompID()));

                        }
                        allratesfromSQLIte=mDatabase.listRates(id);
                        if (allratesfromSQLIte.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
                            recyclerView.setAdapter(rateAdapter);
                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            rateAdapter = new RateAdapter(FirstActivity.this, list,id);
                            recyclerView.setAdapter(rateAdapter);
                         }


                    }




                }
                else
                {

                    dialog.dismiss();
                    showCachedRates(id);
                }
            }

            @Override
            public void onFailure(Call<GetRates> call, Throwable t) {
                dialog.dismiss();
                showCachedRates(id);

            }
        });

    }
    /**
     * Shows the cached rates of `id` when the online request fails, as the offline path does.
     */
    private void showCachedRates(String id) {
        // Reading again here means the field holds the cache as it stands when the request ends,
        // not as it was at the tap.
        allratesfromSQLIte=mDatabase.listRates(id);
        if (allratesfromSQLIte.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rateAdapter = new RateAdapter(FirstActivity.this, allratesfromSQLIte,id);
            recyclerView.setAdapter(rateAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Fetches the banner image through the ads client, not the one used for rates.
     */
    private void showAds() {

        // The request carries only the account id given here.
        ReqShowImage reqShowImage = new ReqShowImage("YOUR_ACCOUNT_ID");
        // The ads service comes from getAdsClient, a separate Retrofit instance from getClient,
        // and is kept in apiInterface.
        apiInterface = ApiClient.getAdsClient().create(ApiService.class);
        Call<GetShowImage> call = apiInterface.GetShowImage(reqShowImage);
        call.enqueue(new retrofit2.Callback<GetShowImage>() {
            @Override
            public void onResponse(Call<GetShowImage> call, Response<GetShowImage> response) {

                // An unsuccessful status is ignored without any message; only transport failures
                // reach onFailure.
                if (response.isSuccessful()) {

                    GetShowImage showImage = response.body();
                    // Only the first entry's image is displayed; any further entries are ignored, and an
                    // empty list shows none.
                    if (showImage.getD().size() > 0) {
                        showBase64Image(showImage.getD().get(0).getImageUrl());
                    }
                    }
                }


            @Override
            public void onFailure(Call<GetShowImage> call, Throwable t) {
                // On failure the error message is both shown as a long toast and logged under the
                // FirstActivity tag.
                Toast.makeText(FirstActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                AppLog.Log("FirstActivity",t.getMessage());
            }
        });
    }

    // The ad image arrives as a Base64-encoded string
    private void showBase64Image(String imageBase64) {

        // Base64.DEFAULT accepts standard Base64 with line breaks; input that is not valid Base64
        // makes decode throw IllegalArgumentException, which is not caught here.
        byte[] decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, and
        // setImageBitmap(null) then leaves the view with no image.
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);


        imgFlipper.setImageBitmap(decodedBitmap);
        pref=new Pref(this);


    }

    /**
     * Builds the two-page adapter only when none exists, so a repeat call adds no duplicate pages
     * and only refreshes the two fragment fields.
     */
    private void initTabLayout(ViewPager pager) {

        if (pagerAdapter == null) {
            pagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());
            // Page order matters: position 0 is Bundles and position 1 is ADSL, and the casts in
            // the listener and at the end of this method depend on it; swapping the pages would
            // make those casts throw ClassCastException.
            pagerAdapter.addFragment(new BundlesFragment(),"Bundles");
            pagerAdapter.addFragment(new AdslFragment(),"ADSL");
            pager.setAdapter(pagerAdapter);
            // setupWithViewPager creates the tabs from the pager's pages, so the tab count follows
            // the adapter's two fragments.
            tabLayout.setupWithViewPager(pager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    int pos = tab.getPosition();

                    switch (pos) {
                        case 0:
                            BundlesFragment frag = (BundlesFragment) pagerAdapter.getItem(pos);
                            break;
                        case 1:
                            AdslFragment fra = (AdslFragment) pagerAdapter.getItem(pos);
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // Both fields are assigned on every call, including when the adapter already existed, and
        // they rely on the page order set above.
        bundlesFragment=(BundlesFragment)pagerAdapter.getItem(0);
        adslFragment=(AdslFragment)pagerAdapter.getItem(1);

    }
}
