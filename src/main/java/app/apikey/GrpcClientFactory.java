/*
 * Builds gRPC stubs whose calls carry headers that identify the app: the API key from the Firebase
 * options, the package name and, when it can be read, an upper-case hex SHA-1 of the first signing
 * certificate. Callers get the headers from buildHeaders and pass them with a channel to
 * createStub. createStub wraps the channel with the interceptor that
 * HeaderInterceptors.attachHeaders builds from those headers.
 */
package app.apikey;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.io.BaseEncoding;
import com.google.firebase.FirebaseApp;

import interceptors.HeaderInterceptors;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import service.ServiceGrpc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GrpcClientFactory {
    private final FirebaseApp firebaseApp;

    public GrpcClientFactory(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;
    }

    public ServiceGrpc.Stub createStub(io.grpc.Channel channel, Metadata headers) {
        // Every call made through the returned stub goes through the intercepted channel, so the
        // same Metadata object is used on each request.
        return ServiceGrpc.newStub(ClientInterceptors.intercept(channel, HeaderInterceptors.attachHeaders(headers)));
    }

    public Metadata buildHeaders() {
        Metadata.AsciiMarshaller<String> METADATA_STRING = Metadata.ASCII_STRING_MARSHALLER;

        Metadata.Key<String> API_KEY_HEADER = Metadata.Key.of("X-Goog-Api-Key", METADATA_STRING);
        Metadata.Key<String> ANDROID_PACKAGE_HEADER = Metadata.Key.of("X-Android-Package", METADATA_STRING);
        Metadata.Key<String> ANDROID_CERT_HEADER = Metadata.Key.of("X-Android-Cert", METADATA_STRING);

        Metadata headers = new Metadata();

        String packageName = firebaseApp.getApplicationContext().getPackageName();

        headers.put(API_KEY_HEADER, firebaseApp.getOptions().getApiKey());
        headers.put(ANDROID_PACKAGE_HEADER, packageName);

        String signature = getCertificateHash(firebaseApp.getApplicationContext().getPackageManager(), packageName);

        // When no hash can be computed, the cert header is left out rather than sent empty.
        if (signature != null) headers.put(ANDROID_CERT_HEADER, signature);

        return headers;
    }

    @Nullable
    public static String getCertificateHash(@NonNull final PackageManager packageManager, @NonNull final String packageName) {
        try {
            // A missing package, a null info, a null or empty signature array, or a null first
            // entry all end in null. Only the first signature is ever hashed.
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null) {
                if (info.signatures != null && info.signatures.length != 0) {
                    final Signature signature = info.signatures[0];
                    if (signature != null) return sha1Hex(signature);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;

    }

    private static String sha1Hex(Signature signature) {
        byte[] signatureBytes = signature.toByteArray();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] hashBytes = messageDigest.digest(signatureBytes);

            // A 20-byte SHA-1 digest becomes 40 upper-case hex characters; for example, the bytes
            // 0x0A 0xFF become "0AFF".
            return BaseEncoding.base16().upperCase().encode(hashBytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
