package com.taltatra.stock;

import org.junit.Test;
import org.junit.runner.JUnitCore;

/**
 * The app's start here: Robolectric is its host. Launches MainActivity as the launcher does, follows it
 * to HomeActivity and prints what the screens show.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.taltatra.stock.StartApp
 */
public class StartApp extends AppTestBase {

    public static void main(String[] args) {
        boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void start() {
        startFromLauncher();
        System.out.println("== Splash: " + texts(splash.findViewById(android.R.id.content)));
        System.out.println("== Home: " + headTitle());
        System.out.println("   tabs: " + texts(home.findViewById(R.id.home_navigation)));
        System.out.println("   grid: " + texts(home.findViewById(R.id.home_container)));
    }
}
