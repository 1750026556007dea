// Stand-in for the AppMetrica (Yandex Metrica) analytics SDK (not served): keeps the config it is
// activated with; no analytics are sent.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    private static YandexMetricaConfig activeConfig;
    private static boolean activityAutoTracking;

    public static void activate(Context context, YandexMetricaConfig config) {
        activeConfig = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        activityAutoTracking = true;
    }
}
