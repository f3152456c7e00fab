/*
 * Builds a throwaway copy of a chart page beside its two scripts, appends the given call plus a
 * line that copies the chart's series into the DOM, and returns what headless Chromium serialises.
 * Callers search the returned document for the data-series attribute.
 */
package com.telrano;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Opens one of the app's chart pages in headless Chromium, runs a javascript: call on it and
 * returns the page as it stands then, with the chart's series as its body's data-series.
 */
class ChartPage {

    static String draw(String page, String javascriptUrl) throws Exception {
        // Both scripts are copied next to the page so its relative script references resolve
        // inside the temp directory.
        Path dir = Files.createTempDirectory("chart");
        File assets = new File("src/main/assets/js");
        for (String name : new String[]{"charts.js", "echarts.min.js"}) {
            Files.copy(new File(assets, name).toPath(), dir.resolve(name));
        }
        // The first eleven characters are cut off, so the URL must start with "javascript:"; the
        // series dump runs after the call so it reads myChart once drawn.
        String html = new String(Files.readAllBytes(new File(assets, page).toPath()), StandardCharsets.UTF_8)
                .replace("</body>", "<script>" + javascriptUrl.substring("javascript:".length())
                        + "document.body.setAttribute('data-series', JSON.stringify(myChart.getOption().series"
                        + ".map(function (s) { return {name: s.name, data: s.data}; })));</script></body>");
        Files.write(dir.resolve(page), html.getBytes(StandardCharsets.UTF_8));
        // Chromium gets 3000 ms of virtual time to run scripts before dumping the DOM, and a
        // profile inside the temp directory keeps runs apart.
        Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu", "--disable-quic",
                "--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--user-data-dir=" + dir.resolve("profile"), "--virtual-time-budget=3000", "--dump-dom",
                dir.resolve(page).toUri().toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Stdout is read to the end before waiting, and waitFor's result is not checked.
        byte[] dom = chromium.getInputStream().readAllBytes();
        chromium.waitFor(60, TimeUnit.SECONDS);
        return new String(dom, StandardCharsets.UTF_8);
    }
}
