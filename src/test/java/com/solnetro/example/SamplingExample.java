/*
 * Runs each asset driver only if its system property names an input asset, using Robolectric's
 * application as the Context. It then copies every file in the external files directory to
 * target/example-output and prints each copy's path and size.
 */
package com.solnetro.example;

import android.content.Context;

import com.solnetro.tests.WebrtcDownSamplingTest;
import com.solnetro.tests.WebrtcUpSamplingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The host's part for the two asset drivers, with Robolectric's app as the Context:
 * mvn test -Dtest=SamplingExample -Ddown=ASSET_48KHZ.raw -Dup=ASSET_8KHZ.raw
 * The assets lie in src/main/assets; each processed_audio_TIME.raw is copied to target/example-output.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingExample {

    @Test
    public void run() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Either property can be left out. With neither set, the loop below only copies files that
        // already exist in the directory.
        if (System.getProperty("down") != null) {
            new WebrtcDownSamplingTest(context, System.getProperty("down")).applyWebrtcDownSampling();
        }
        if (System.getProperty("up") != null) {
            new WebrtcUpSamplingTest(context, System.getProperty("up")).applyWebrtcUpSampling();
        }
        // createDirectories does not fail when the directory already exists, so repeated runs
        // work.
        Path outputDir = Files.createDirectories(Paths.get("target", "example-output"));
        for (File written : context.getExternalFilesDir(null).listFiles()) {
            Path copy = outputDir.resolve(written.getName());
            // REPLACE_EXISTING overwrites a copy with the same name from an earlier run instead of
            // throwing FileAlreadyExistsException.
            Files.copy(written.toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Wrote " + copy.toAbsolutePath() + " (" + written.length() + " bytes)");
        }
    }
}
