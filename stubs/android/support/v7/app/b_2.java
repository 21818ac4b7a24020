// Stand-in for the app's base activity class android.support.v7.app.b_2, which no served package
// holds. It only hands on to android.app.Activity, so that Theme runs under its host.
package android.support.v7.app;

public class b_2 extends android.app.Activity {
}
