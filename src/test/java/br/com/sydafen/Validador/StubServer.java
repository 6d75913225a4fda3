package br.com.sydafen.Validador;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Runs the web-service stand-in (stubs/webservice.py) on 127.0.0.1:443 with a copy of its data, or a given data file. */
final class StubServer {

    /**
     * Directory comes from the stub.dir system property; if the build does not set it, new
     * File(null) throws NullPointerException when this class loads.
     */
    private static final File STUBS = new File(System.getProperty("stub.dir"));

    final File data;
    private Process process;

    StubServer() throws IOException {
        // The temporary copy keeps replaceInData edits out of the shared establishments.json.
        this(File.createTempFile("establishments", ".json"));
        data.deleteOnExit();
        Files.copy(new File(STUBS, "establishments.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    StubServer(File data) {
        this.data = data;
    }

    StubServer start() throws IOException {
        process = new ProcessBuilder("python3", new File(STUBS, "webservice.py").getPath(), data.getPath(),
                System.getProperty("stub.certs"), "443").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IOException("web-service stand-in did not start: " + line);
        }
        // Keeps reading the merged output so the child never blocks on a full pipe; it is a daemon
        // so it cannot hold the test JVM open.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the stand-in's request log
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return this;
    }

    void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Changes the establishments' data as their back office would. */
    void replaceInData(String from, String to) throws IOException {
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
