package ch.ixdano.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements an AdView of AdMob, if the application could load adds. For all
 * other cases, a own copy of an AdView advertise other applications of us.
 */
public class IxdanoAdView extends LinearLayout implements AdListener {
  
  /**
   * One shared generator serves every instance of this view.
   */
  private static final Random RANDOM = new Random();
  
  /** AdView in case we got some adds */
  private AdView adView;
  
  /** OwnAdView in case we got nothing from AdMob */
  private LinearLayout ourAdView;
  
// ------------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------------
  
  /**
   * Creates a new {@link IxdanoAdView} which contains an {@link AdView}, which
   * is the normal view if another application advertises ours. In addition,
   * a layout which can be controlled by us and we can advertise our apps.
   * 
   * @param context Context of the application.
   * @param attrs Attributes of the created instance.
   */
  public IxdanoAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    
    // Set up the AdMob view
    adView = new AdView(context, attrs);
    addView(adView, new LayoutParams(LayoutParams.FILL_PARENT, 
        LayoutParams.FILL_PARENT));
    
    // set up our own ad view, so we are able to show our advertise if the
    // ads are not loaded
    ourAdView = new LinearLayout(context, attrs);
    // The fallback content is built once, in the constructor; it stays empty if no application
    // could be chosen.
    setUpOurAdView();
    // Both children stay in the layout with FILL_PARENT; the ad listener switches which one is
    // visible.
    addView(ourAdView, new LayoutParams(LayoutParams.FILL_PARENT, 
        LayoutParams.FILL_PARENT));
    
    adView.setAdListener(this);
  }
  
// ------------------------------------------------------------------------------
// AdView
// ------------------------------------------------------------------------------  
  
  /**
   * Create a new instance of a view for advertising other applications of us.
   * Applications which are already installed on the device are not shown.
   */
  private void setUpOurAdView() {
    final ApplicationToAdvertise selectedApplication = selectPackageToAdvertise();
    if (selectedApplication != null) {
      ourAdView.setOrientation(LinearLayout.HORIZONTAL);
      
      LayoutParams logoButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
          LayoutParams.WRAP_CONTENT);
      ImageView logoButton = new ImageView(getContext());
      logoButton.setPadding(15, 5, 10, 5);
      logoButton.setImageResource(selectedApplication.getIconResourceId());
      ourAdView.addView (logoButton, logoButtonParams);
      
      LayoutParams advertiseContentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
          LayoutParams.FILL_PARENT);
      advertiseContentParams.weight = 1;
      TextView contentView = new TextView(getContext());
      contentView.setText(selectedApplication.
          getName(Locale.getDefault().getLanguage()));
      contentView.setGravity(Gravity.CENTER_VERTICAL);
      ourAdView.addView(contentView, advertiseContentParams);
      
      LayoutParams installButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
          LayoutParams.WRAP_CONTENT);
      ImageView installButton = new ImageView(getContext());
      installButton.setPadding(10, 5, 15, 5);
      installButton.setImageResource(R.drawable.install);
      ourAdView.addView (installButton, installButtonParams);
      
      ourAdView.setOnClickListener(new OnClickListener() {
        
        // Jump directly into the Android Market
        @Override
        public void onClick(View v) {
          Uri uri = Uri.parse("market://search?q=pname:" + 
              selectedApplication.getPackageName());
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try {
            getContext().startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // no market on this device, the ad just does nothing
            Log.e("common", "No market to show " + uri, e);
          }
        }
      });
    }
  }
  
  /**
   * Selects a package for advertising on random basis. In addition, we try to
   * show only apps, which are not yet installed on that device.
   * 
   * @return An application instance for displaying.
   */
  private ApplicationToAdvertise selectPackageToAdvertise() {
    ApplicationToAdvertise result = null;
    try {
      // Installed packages are gathered first so that apps already on the device are left out.
      List<PackageInfo> packageInfos = getContext().getPackageManager().
          getInstalledPackages(PackageManager.GET_ACTIVITIES);
      Set<String> installedPackages = new HashSet<String>();
      for (PackageInfo packageInfo : packageInfos) {
        installedPackages.add(packageInfo.packageName);
      }
      
      List<ApplicationToAdvertise> possiblePackages = getPossibleApplicationsToAdvertise(installedPackages);
      if (!possiblePackages.isEmpty()) {
        // With n candidates, nextInt(n) picks index 0 to n-1 with equal chance.
        result = possiblePackages.get(RANDOM.nextInt(possiblePackages.size()));
      }
    } catch (Exception e) {
      // if something went wrong, we just don't show a advertise view. Nothing
      // very bad... 
    }
    return result;
  }
  
  /**
   * Gets a {@link List} of all applications, which are stored in the packages
   * overview. 
   * The list contains of the following attributes:
   * package: Identifier of the package.
   * icon: Name of the icon, which has been placed into the res folder.
   * names: Name of the application of different languages.
   *    language: Can be any supported language identifier of the application.
   *    text: Name of the application.
   *
   * @param installedPackages A set of all package names of all currently
   *        installed applications.
   * @return A list of parsed {@link ApplicationToAdvertise} objects.
   */
  private List<ApplicationToAdvertise> getPossibleApplicationsToAdvertise(Set<String> installedPackages) {
    List<ApplicationToAdvertise> result = new ArrayList<ApplicationToAdvertise>();
    
    try {
      // Each line is joined without separators, which is enough for JSON because the content does
      // not depend on line breaks.
      InputStream applicationStream = getContext().getResources().openRawResource(R.raw.application);
      BufferedReader reader = new BufferedReader (new InputStreamReader(applicationStream));
      StringBuilder applicationContent = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        applicationContent.append(line);
      }
      reader.close();
      
      JSONArray applications = new JSONArray (applicationContent.toString());
      for (int i = 0; i < applications.length(); i++) {
        JSONObject applicationObject = applications.getJSONObject(i);
        ApplicationToAdvertise application = 
            ApplicationToAdvertise.parseFrom(applicationObject);
        // One bad entry throws a JSONException that ends the loop, so only the entries parsed
        // before it are kept.
        if (!installedPackages.contains(application.getPackageName())) {
          result.add(application);
        }
      }
    } catch (Resources.NotFoundException e) {
      Log.e("common", "Parse problem.", e);
    } catch (IOException e) {
      Log.e("common", "Parse problem.", e);
    } catch (JSONException e) {
      Log.e("common", "Parse problem.", e);
    }
    
    return result;
  }
  
// ------------------------------------------------------------------------------
// Ad Listener
// ------------------------------------------------------------------------------  
  
  @Override
  public void onPresentScreen(Ad ad) {
  }
  
  @Override
  public void onDismissScreen(Ad ad) {
  }
  
  /**
   * If there was an error, we just show our advertise instead.
   */
  @Override
  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
    // A failed ad request switches to the fallback view, which may be empty.
    showOurAdView();
  }

  @Override
  public void onLeaveApplication(Ad ad) {
  }

  @Override
  public void onReceiveAd(Ad ad) {
    showAdView();
  }
  
  /**
   * Change the visibility of the views. Show our own ad view instead of the
   * one from AdMob.
   */
  private void showOurAdView() {
    adView.setVisibility(View.GONE);
    ourAdView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Change the visibility of the views. Show the add view from AdMob.
   */
  private void showAdView() {
    adView.setVisibility(View.VISIBLE);
    ourAdView.setVisibility(View.GONE);
  }
  
  // ignore the keywords
  public void setKeywords(String keywords) { }
  /**
   * Keywords are accepted and dropped, and reading them always gives an empty string.
   */
  public String getKeywords() { return ""; }
  
// ------------------------------------------------------------------------------
// Inner classes
// ------------------------------------------------------------------------------
  
  /**
   * Wraps the information, which is stored in the applications resource file for
   * advertising it.
   */
  private static class ApplicationToAdvertise {
    private String iconName;
    private Map<String, String> names;
    private String packageName;

    public ApplicationToAdvertise(String packageName, String iconName,
        Map<String, String> names) {
      this.packageName = packageName;
      this.iconName = iconName;
      this.names = names;
    }

    /**
     * Gets the name of the application for the language which is the most
     * accurate one. If it does not exists, the English version is taken.
     * If again it is not existing, <code>null</code> is returned.
     * 
     * @param language Language for the name.
     * @return The name for the application or null if not found.
     */
    public String getName(String language) {
      // If the language is missing, the name falls back to "en"; if that is also missing, null is
      // returned.
      String result = names.get(language);
      if (result == null) {
        result = names.get("en");
      }
      return result;
    }
    
    /**
     * Gets the id of the icon for the package.
     * 
     * @return Resource id of the icon.
     */
    public int getIconResourceId() {
      try {
        // The icon name from JSON is looked up by reflection as a static field of R.drawable, so
        // it must match a drawable resource name exactly.
        return R.drawable.class.getDeclaredField(iconName).getInt(null);
      } catch (SecurityException e) {
        Log.e("common", "icon problem", e);
      } catch (IllegalArgumentException e) {
        Log.e("common", "icon problem", e);
      } catch (NoSuchFieldException e) {
        Log.e("common", "icon problem", e);
      } catch (IllegalAccessException e) {
        Log.e("common", "icon problem", e);
      }
      
      // Any lookup failure falls back to the default icon instead of throwing.
      return R.drawable.default_app_icon;
    }
    
    /**
     * @return Identifier of the application.
     */
    public String getPackageName() {
      return packageName;
    }

    /**
     * Generates an {@link ApplicationToAdvertise} object from the given
     * {@link JSONObject} application.
     * 
     * @param application Application JSON object from the application overview.
     * @return An object containing all application information.
     * @throws JSONException Application key not found in the JSON object.
     */
    public static ApplicationToAdvertise parseFrom(JSONObject application)
        throws JSONException {
      // "package", "icon" and "names" are required; if any is missing a JSONException is thrown. A
      // repeated language keeps the last text.
      String packageName = application.getString("package");
      String iconName = application.getString("icon");
      
      JSONArray namesArray = application.getJSONArray("names");
      Map<String, String> names = new HashMap<String, String>();
      for (int i = 0; i < namesArray.length(); i++) {
        JSONObject name = namesArray.getJSONObject(i);
        names.put(name.getString("language"), name.getString("text"));
      }
      
      return new ApplicationToAdvertise(packageName, iconName, names);
    }
  }
}
