package com.galvafen.EuroCup2021;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as Android would under Robolectric: one backend stand-in for the whole run (Parse
 * keeps the first server it is given) on a copy of stubs/backend, or, with -Dbackend=URL, the
 * one already running there; the launcher activity from the manifest; the main looper idled while
 * the app's background threads work.
 */
public class AppHost
{
  static Backend backend;
  static Path data;
  static String settings;

  static void startBackend() throws IOException
  {
    // With -Dbackend no copy is made and data stays null, so setting() works only with the local
    // Backend.
    if (System.getProperty("backend") != null) {
      AppConfig.configUrl = System.getProperty("backend") + "/config";
    } else if (backend == null) {
      data = Files.createTempDirectory("backend");
      // A temp copy lets setting() rewrite api.json without touching stubs/backend.
      try (java.util.stream.Stream<Path> files = Files.walk(new File("stubs/backend").toPath())) {
        for (Path file : (Iterable<Path>) files::iterator) {
          Path target = data.resolve(new File("stubs/backend").toPath().relativize(file).toString());
          // Walk gives each folder before its contents, and copying a folder creates it empty so
          // its files can follow. The root maps onto data, which already exists.
          if (!Files.isDirectory(target)) {
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      // Port 0 lets the system pick a free port; base() reports it.
      backend = new Backend(data.toFile(), 0);
    }
    // Runs before every test, so a configUrl that a test pointed elsewhere is reset.
    if (backend != null) {
      AppConfig.configUrl = backend.base() + "/config";
    }
  }

  /**
   * Gives a field of the backend's api.json another value, until the test ends.
   */
  static void setting(String key, String value) throws IOException
  {
    Path api = data.resolve("api.json");
    // Every call edits the untouched text kept by the first call, so only the last call of a test
    // takes effect.
    settings = settings != null ? settings : new String(Files.readAllBytes(api));
    // Matches only a quoted string value written as "key": "..." with one space. The value goes in
    // as is and must hold no quote, $ or backslash.
    Files.write(api, settings.replaceAll("\"" + key + "\": \"[^\"]*\"", "\"" + key + "\": \"" + value + "\"").getBytes());
  }

  @Before
  public void startBackendAndSettings() throws IOException
  {
    startBackend();
  }

  @After
  public void restoreSettings() throws IOException
  {
    if (settings != null) {
      Files.write(data.resolve("api.json"), settings.getBytes());
      settings = null;
    }
  }

  static ActivityController<MainActivity> launch() throws Exception
  {
    // Picasso takes its context from this provider, so it must exist before the activity loads
    // covers.
    Robolectric.setupContentProvider(PicassoProvider.class, "com.fans.tsdcvdwwdfw.euro2020.com.squareup.picasso");
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // The first launcher activity in the manifest; asSubclass throws unless it is MainActivity or
    // a subclass.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
    Class<? extends MainActivity> activity = Class.forName(info.activityInfo.name).asSubclass(MainActivity.class);
    return Robolectric.buildActivity((Class<MainActivity>) activity, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
  }

  /**
   * Idles the main looper, and moves its clock on, until the condition holds (20 s at most).
   */
  static void until(BooleanSupplier condition) throws InterruptedException
  {
    // Wall time is checked too, since the app's background threads run in real time, not on the
    // looper clock.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /**
   * The requests the backend has logged so far that start with the given text.
   */
  static List<String> requests(String start)
  {
    // Iterating a synchronizedList needs its lock, because server threads add to it meanwhile.
    synchronized (backend.log) {
      return backend.log.stream().filter(entry -> entry.startsWith(start)).collect(Collectors.toList());
    }
  }
}
