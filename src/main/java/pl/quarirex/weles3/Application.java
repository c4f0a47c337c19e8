/*
 * Builds the Facebook SDK configuration from the fb_app_id string resource and a fixed namespace,
 * then installs it globally in onCreate, which runs before any activity starts.
 */
package pl.quarirex.weles3;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // set your appId and namespace for Facebook integration
        SimpleFacebookConfiguration.Builder builder = new SimpleFacebookConfiguration.Builder();
        builder.setAppId(getResources().getString(R.string.fb_app_id));
        builder.setNamespace("pl.quarirex.weles3");
        SimpleFacebookConfiguration configuration = builder.build();

        SimpleFacebook.setConfiguration(configuration);
    }
}
