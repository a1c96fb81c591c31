// Stand-in for Flutter's FlutterApplication (a host program, not rebuilt): a plain Application.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
