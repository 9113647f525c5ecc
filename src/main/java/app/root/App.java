/*
 * Sets up the Application by running the platform onCreate first, then injecting it through the
 * shared AppComponent.
 */
package app.root;

import android.app.Activity;
import android.app.Application;

import app.di.AppComponent;

public class App extends Application {
    public Activity currentActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent.getInstance().getComponent().inject(this);
    }
}
