// Stand-in for LitePal's LitePalApplication (not served): a plain Application; the app uses
// Android's own SQLite, not LitePal's ORM.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
