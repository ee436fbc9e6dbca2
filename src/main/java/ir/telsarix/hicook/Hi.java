/*
 * Application subclass that fills static fields the rest of the app reads: context, database
 * helper, typeface, inflater, analytics tracker, device id and three text sizes. onCreate sets up
 * the image loader, analytics, the recipe database and the push and ad libraries, assigning
 * hiContext before the database is opened. The static preference methods keep flags, counters and
 * strings in the default SharedPreferences and read hiContext, so they work only after onCreate
 * has run.
 */
package ir.telsarix.hicook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

import ir.telsarix.hicook.Sms.HicookSmsListener;
import ir.telsarix.hicook.handlers.DeviceHandler;
import ir.telsarix.hicook.models.AppStartInfoResponse;
import ir.tapsell.sdk.Tapsell;

public class Hi extends Application {

    public static Context hiContext;
    public static final String LOG_TAG="COURSE";
    public static DataBaseHelper dbHelper;
    public static Typeface TypeFace_Yekan;
    public static LayoutInflater gInflater;
    public static HicookSmsListener hicookSmsListener;
    public static String uid;


    /**
     * Text sizes in pixels, measured in onCreate from the platform small, medium and large
     * appearances; GetFontSize chooses among them.
     */
    public static int corner_radiud ;
    public static float TextSize_small;
    public static float TextSize_medium;
    public static float TextSize_larg;
    private TextView txt_sample_small;
    private TextView txt_sample_medium;
    private TextView txt_sample_large;

    /**
     * Created in onCreate only while still null, and null before that.
     */
    private static Tracker mTracker;

    public static Tracker getDefaultTracker() {


        return mTracker;
    }

    @Override
    public void onCreate() {

        // The image loader is configured first, before super.onCreate.
        initImageLoader(getApplicationContext());
        super.onCreate();

        // Must be assigned before the helper below is created, because onUpgrade calls
        // SetRunCount, which reads hiContext.
        Hi.hiContext=getApplicationContext();
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.getApplicationContext());
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableExceptionReporting(true);



        }


        uid= DeviceHandler.getDeviceCode();


        TypeFace_Yekan=Typeface.createFromAsset(this.getAssets(), "fonts/IRANSans(FaNum).ttf");
        gInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);


        // initializeDataBase copies or upgrades the bundled database here during startup and
        // throws an Error if the copy fails.
        dbHelper=new DataBaseHelper(hiContext,"HICOOKDB.sqlite");
        dbHelper.initializeDataBase();


        corner_radiud=20;

        // These TextViews exist only so their text sizes can be read for each platform appearance;
        // getTextSize reports pixels for this device.
        txt_sample_small =new TextView(hiContext);
        txt_sample_medium =new TextView(hiContext);
        txt_sample_large =new TextView(hiContext);

        txt_sample_small.setTextAppearance(hiContext, android.R.style.TextAppearance_Small);
        txt_sample_medium.setTextAppearance(hiContext, android.R.style.TextAppearance_Medium);
        txt_sample_large.setTextAppearance(hiContext, android.R.style.TextAppearance_Large);

        TextSize_small =txt_sample_small.getTextSize();
        TextSize_medium =txt_sample_medium.getTextSize();
        TextSize_larg =txt_sample_large.getTextSize();


        //initialize OneSignal service
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        //initialize tapsell service
        Tapsell.initialize(this,"YOUR_TAPSELL_APP_KEY");



    }




    /**
     * Maps the string preference prefSyncFrequency (default "1") to a size: "1" small, "2" medium,
     * "3" large, any other integer the fixed value 18. Text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    public static float GetFontSize(){

        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(hiContext);
        String size=app_preferences.getString("prefSyncFrequency", "1");
        float msg_size=0;

        if (size==null)
            msg_size=TextSize_small;
        else {
            if (Integer.parseInt(size) == 2)
                msg_size = TextSize_medium;
            else if (Integer.parseInt(size) == 1)
                msg_size = TextSize_small;
            else if (Integer.parseInt(size) == 3)
                msg_size = TextSize_larg;
            else
                msg_size = 18;
        }

        return msg_size;

    }

    /**
     * Gives true when screenOn has never been stored.
     */
    public static Boolean IsScreenModeOn(){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences (hiContext);

        return app_preferences.getBoolean("screenOn", true);
    }

    /**
     * Sets or clears FLAG_KEEP_SCREEN_ON on the given activity's window.
     */
    public static void SetScreenOnOff(Activity ac,boolean isOn){
        if(isOn)
            ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    public static void SetWidgetFoodID (int ID){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor ed = app_preferences.edit();
        ed.putInt("WidgetFoodID", ID);
        ed.commit();
    }

    /**
     * Gives 1 when no widget food id has been stored.
     */
    public static int GetWidgetFoodID(){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(hiContext);
        int id =app_preferences.getInt("WidgetFoodID",1);

        return id;
    }

    /**
     * commit writes synchronously; DataBaseHelper.onUpgrade calls this with 0.
     */
    public static void SetRunCount (long count){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor ed = app_preferences.edit();
        ed.putLong("runcount1", count);
        ed.commit();
    }

    /**
     * Returns the stored count and stores it plus one, so each call advances the counter: the
     * first call on a fresh install returns 0 and leaves 1 stored.
     */
    public  static  long GetRunCount(){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(hiContext);
        long runcount1 = app_preferences.getLong("runcount1",0);
        SetRunCount(runcount1+1);
        return runcount1;
    }

    public static void setTelegramClicked(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("telegramclicked", true);
        prefEditor.commit();

    }


    public static boolean isTelegramClicked(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        return  prefs.getBoolean("telegramclicked",false);


    }

    public static void SetRatingShown(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("ratingshown", true);
        prefEditor.commit();

    }


    public static boolean IsRatingShown(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        return  prefs.getBoolean("ratingshown",false);

    }

    public static void storeDeviceUid(String uid){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("deviceuid", uid);
        prefEditor.commit();
    }

    /**
     * Reads the value written by storeDeviceUid, separate from the static uid field set in
     * onCreate; gives an empty string when nothing is stored.
     */
    public static String getUid(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        return  prefs.getString("deviceuid","");
    }

    public static void storeToken(String token){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("token", token);
        prefEditor.commit();
    }

    public static String getToken(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        return  prefs.getString("token","");
    }

    public static void storeMobileNumber(String mobileNumber){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("mobilenumber", mobileNumber);
        prefEditor.commit();

    }

    public static String getMobileNumber(){


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);


        return  prefs.getString("mobilenumber","");



    }

    public static void storeLastActivationRequestTime(long time){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong("activationrequesttime", time);
        prefEditor.commit();

    }


    public static long getLastActivationRequestTime(){


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);


        return  prefs.getLong("activationrequesttime",0);



    }


    /**
     * Serializes the response to JSON with Gson; getLastAppStartInfo returns that raw JSON, or an
     * empty string when nothing is stored.
     */
    public static void storeLastAppStartInfo(AppStartInfoResponse info){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        String json=new Gson().toJson(info);
        prefEditor.putString("appstartinfo",json );
        prefEditor.commit();

    }


    public static String getLastAppStartInfo(){


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hiContext);


        return  prefs.getString("appstartinfo","");



    }

    /**
     * A food counts as trial when the database holds no ingredient rows for it.
     */
    public static Boolean IsTrial(int foodID){

        if(dbHelper.GetIngredient(foodID).getCount()==0)
            return true;
        else
            return false;

    }

    /**
     * Zero-pads ids of up to six digits by prefixing six zeros and cutting at the id's length: 42
     * gives 00000042, substring(2) gives 000042, so the result is food_image_000042.
     */
    public static  String GetImagePath(int foodID){

        String Id=foodID+"";
        return "food_image_"+("000000"+Id).substring(Id.length());

    }



    /**
     * Sets the image loader singleton to thread priority NORM_PRIORITY - 2, that is 3, one cached
     * size per image in memory, MD5-named disk cache files capped at 50 MiB, FIFO task order and
     * debug logs.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.writeDebugLogs();


        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

}
