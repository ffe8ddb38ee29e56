package com.renvozo.mqtt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.params.MTMqttConnectParameters;

import org.robolectric.RuntimeEnvironment;

/**
 * Debian's mosquitto broker on 127.0.0.1 and a free port, for the IM tests: started as a process
 * and stopped by the test that started it.
 */
public final class Mosquitto implements AutoCloseable {
    public final int port;
    private final Process process;

    private Mosquitto(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    public static Mosquitto start() throws IOException, InterruptedException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return startOn(port);
    }

    public static Mosquitto startOn(int port) throws IOException, InterruptedException {
        return launch(port, "-p", String.valueOf(port));
    }

    /**
     * The broker with one TLS listener (an ssl:// address) on port, its certificate for 127.0.0.1
     * made now with the JDK's keytool in dir; clients trust it through the JVM's trust store
     * setting, which trustIn sets.
     */
    public static Mosquitto startTlsOn(int port, Path dir) throws Exception {
        Path keys = dir.resolve("broker.p12");
        if (!Files.exists(keys)) {
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process gen = new ProcessBuilder(keytool, "-genkeypair", "-alias", "broker", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keys.toString(), "-storepass", "broker", "-keypass", "broker")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (gen.waitFor() != 0) {
                throw new IOException("keytool could not make the broker's certificate");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys.toFile())) {
                store.load(in, "broker".toCharArray());
            }
            pem(dir.resolve("cert.pem"), "CERTIFICATE", store.getCertificate("broker").getEncoded());
            pem(dir.resolve("key.pem"), "PRIVATE KEY", store.getKey("broker", "broker".toCharArray()).getEncoded());
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("broker", store.getCertificate("broker"));
            try (FileOutputStream out = new FileOutputStream(dir.resolve("trust.p12").toFile())) {
                trust.store(out, "broker".toCharArray());
            }
            // mosquitto started as root reads them as its own user
            Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxr-xr-x"));
            for (String pem : new String[]{"cert.pem", "key.pem"}) {
                Files.setPosixFilePermissions(dir.resolve(pem), PosixFilePermissions.fromString("rw-r--r--"));
            }
        }
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, ("listener " + port + " 127.0.0.1\nallow_anonymous true\n"
                + "certfile " + dir.resolve("cert.pem") + "\nkeyfile " + dir.resolve("key.pem") + "\n")
                .getBytes(StandardCharsets.UTF_8));
        return launch(port, "-c", conf.toString());
    }

    /** Lets this JVM's TLS clients (Paho's ssl://) trust the brokers made in dir; null: the JDK's own again. */
    public static void trustIn(Path dir) {
        if (dir == null) {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            return;
        }
        System.setProperty("javax.net.ssl.trustStore", dir.resolve("trust.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "broker");
    }

    private static void pem(Path file, String type, byte[] der) throws IOException {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        Files.write(file, ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n")
                .getBytes(StandardCharsets.US_ASCII));
    }

    private static Mosquitto launch(int port, String... args) throws IOException, InterruptedException {
        String binary = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        String[] command = new String[args.length + 1];
        command[0] = binary;
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return new Mosquitto(port, process);
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        process.destroy();
        throw new IOException("mosquitto did not start on port " + port);
    }

    public String address() {
        return "127.0.0.1:" + port;
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /**
     * The other user's device on this TLS broker (the app's MQTT client, connected as uid); with
     * arrived, subscribed to its own chat topic, each message put there as {topic, message}.
     */
    public MTMqttClient device(String uid, BlockingQueue<Object[]> arrived) throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch subscribed = new CountDownLatch(1);
        MTMqttClient client = new MTMqttClient("ssl://" + address(), "/zcool/" + uid + "/mobile/other", 1, RuntimeEnvironment.getApplication());
        client.setCommandCallback(new MTMqttCommandCallback() {
            @Override public void onSuccess(String command, int messageId) {
                if ("connect".equals(command)) connected.countDown();
                if ("subscribe".equals(command)) subscribed.countDown();
            }
            @Override public void onFailure(String command, int errorCode, String errorStr, int messageId, String[] topics) { }
        });
        if (arrived != null) {
            client.setMessageArrivedCallbacks((topic, message) -> arrived.add(new Object[]{topic, message}));
        }
        MTMqttConnectParameters parameters = new MTMqttConnectParameters();
        parameters.cleansession = 1;
        parameters.keepAliveInterval = 30;
        parameters.connectTimeout = 10;
        parameters.username = uid;
        if (client.connect(parameters) != 0 || !connected.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the device of " + uid + " did not connect");
        }
        if (arrived != null && (client.subscribeMany(new String[]{"/topic/private/v2/zcool/" + uid}, new int[]{1}, null) != 0
                || !subscribed.await(10, TimeUnit.SECONDS))) {
            throw new AssertionError("the device of " + uid + " did not subscribe");
        }
        return client;
    }
}
