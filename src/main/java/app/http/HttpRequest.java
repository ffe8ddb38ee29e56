package app.http;

import app.cache.store.HttpLog;
import app.http.body.ProgressRequestBody;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Mutable request description. Which body buildRequest produces depends on which of the four
 * containers are non-empty.
 */
public class HttpRequest {
    public static final String TAG = "b";
    public Call call = null;
    /**
     * Request header collection
     */
    public ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
    /**
     * Container of request URL query parameters
     */
    public ConcurrentHashMap<String, String> queryParams = new ConcurrentHashMap<>();
    /** The container of the form fields, which is a simple key-value pair */
    public ConcurrentHashMap<String, String> formFields = new ConcurrentHashMap<>();
    /**
     * Container for form parts, non-normal form fields. When only a single part is sent,
     * the key is its MIME type and the value its content; otherwise each entry becomes
     * a form-data part: Content-Disposition: form-data; name="<key>"\n\n<value>\n
     */
    public ConcurrentHashMap<String, String> formParts = new ConcurrentHashMap<>();
    /**
     * To keep the paired field names and files, the data structure will be converted into a form field
     * that generates content - disposition: form - data; name=" field - name"; filename=
     * "file - name" in the request message
     */
    public ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();

    /** In byte form of the file, corresponding to the file field of the request */
    public ConcurrentHashMap<String, byte[]> byteArrays = new ConcurrentHashMap<>();
    /** HTTP request method, GET, POST */
    public String method = null;
    /** HTTP request address */
    public String url = "";
    /** Request builder */
    public Request.Builder requestBuilder = new Request.Builder();
    /** Upload progress callback */
    public ProgressRequestBody.ProgressCallback progressListener;

    public HttpRequest(String method) {
        // The method stays null unless it is GET or POST, ignoring case and surrounding spaces. An
        // empty string leaves it null, and a null argument throws here.
        if (method.length() > 0 && (method.trim().equalsIgnoreCase("GET") || method.trim().equalsIgnoreCase("POST"))) {
            this.method = method;
        }
    }

    public HttpRequest() {}

    public void setUrl(String url) {
        HttpUrl parse;
        try {
            parse = HttpUrl.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            parse = null;
        }
        // A URL that fails to parse is stored as an empty string.
        this.url = parse == null ? "" : parse.toString();
    }


    /**
     * Chain wraps ProgressRequestBody
     */
    public final RequestBody wrapBody(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * Every body goes through the same builder and is sent as POST. Calling this again replaces
     * the body set by the previous call.
     */
    public final Request buildRequest() {
        RequestBody requestBody;
        if (isBodyEmpty()) {
            // No body data, so a RequestBody with no data is posted
            requestBuilder.post(RequestBody.create(MediaType.parse("application/octet-stream"), ""));
        } else if (!formFields.isEmpty() && formParts.isEmpty() && files.isEmpty() && byteArrays.isEmpty()) {
            // In the case of only simple forms, build like the RFC standard normal form
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formFields.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            requestBody = wrapBody(formBodyBuilder.build());
            requestBuilder.post(requestBody);
        } else if (formFields.isEmpty() && !formParts.isEmpty() && files.isEmpty() && byteArrays.isEmpty()) {
            // In cases where only objects with mime types are uploaded, instead of using multipart forms directly,
            // a single request body, such as an object with a single image or text-encoded object, is uploaded if there is only one
            if (formParts.size() > 1) {
                // Multiple form parts are constructed into relevant MIME types according to this method
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                for (Map.Entry<String, String> entry : formParts.entrySet()) {
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                requestBody = wrapBody(multipartBodyBuilder.build());
                requestBuilder.post(requestBody);
            } else {
                for (Map.Entry<String, String> entry : formParts.entrySet()) {
                    requestBody = wrapBody(RequestBody.create(MediaType.parse(entry.getKey()), entry.getValue()));
                    requestBuilder.post(requestBody);
                    // The map holds exactly one entry here, so the loop only takes it.
                    break;
                }
            }
        } else if (formFields.isEmpty() && formParts.isEmpty() && !files.isEmpty() && byteArrays.isEmpty()) {
            // If only one file is uploaded, use the original RequestBody. If there are more than one file, use MultipartBody
            if (files.size() > 1) {
                // Multiple forms are constructed into relevant MIME types and filenames according to this method
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
                requestBody = wrapBody(multipartBodyBuilder.build());
                requestBuilder.post(requestBody);
            } else {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    requestBody = wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                    requestBuilder.post(requestBody);
                    break;
                }
            }
        } else if (!formFields.isEmpty() || !formParts.isEmpty() || !files.isEmpty() || byteArrays.isEmpty()) {
            // A simple form, a form with additional MIME types, a form with a file, or a form with byte arrays
            // The RFC standard format is constructed to multiDataParts, with a content-disPosition header that indicates the form type
            // In the case of parts, each part contains sub-form data, but the name value is empty
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            multipartBodyBuilder.setType(MultipartBody.FORM);
            // 1. Construct the common form
            if (!formFields.isEmpty()) {
                // Each simple field travels as its own form-data part.
                for (Map.Entry<String, String> entry : formFields.entrySet()) {
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // 2. Determine if there are any form fields
            if (!formParts.isEmpty()) {
                // In the case of non-normal forms, the http request body requires a composite structure MultipartBody
                for (Map.Entry<String, String> entry : formParts.entrySet()) {
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // 3. Determine whether to upload the file
            if (!files.isEmpty()) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String key = entry.getKey();
                    File file = entry.getValue();
                    multipartBodyBuilder.addFormDataPart(key, file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            // 4. Determine whether to upload byte arrays
            if (!byteArrays.isEmpty()) {
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    String key = entry.getKey();
                    byte[] byteArray = entry.getValue();
                    // Byte arrays have no file name of their own, so the key is used as both field
                    // name and file name.
                    multipartBodyBuilder.addFormDataPart(key, key,
                            RequestBody.create(MediaType.parse("application/octet-stream"), byteArray));
                }
            }
            requestBody = wrapBody(multipartBodyBuilder.build());
            requestBuilder.post(requestBody);
        } else {
            // A form only a byte array
            if (byteArrays.size() > 1) {
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    byte[] byteArray = entry.getValue();
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getKey(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), byteArray));
                }
                requestBody = wrapBody(multipartBodyBuilder.build());
                requestBuilder.post(requestBody);
            } else {
                for (Map.Entry<String, byte[]> entry : byteArrays.entrySet()) {
                    requestBody = wrapBody(RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                    requestBuilder.post(requestBody);
                    break;
                }
            }
        }
        return requestBuilder.build();
    }

    /**
     * Whether the request body is empty
     */
    public final boolean isBodyEmpty() {
        // True only when all four body containers are empty. Query parameters and headers do not
        // count.
        return formFields.isEmpty() && formParts.isEmpty() && files.isEmpty() && byteArrays.isEmpty();
    }

    /**
     * Add a simple HTTP form field to normal form
     *
     * @param fieldName
     *      form field name
     * @param fieldValue
     *      field value
     */
    public void addFormField(String fieldName, String fieldValue) {
        // A pair with a null name or value is dropped without notice, since the map cannot hold
        // nulls.
        if (fieldName != null && fieldValue != null) {
            formFields.put(fieldName, fieldValue);
        }
    }

    /**
     * Cancel the HTTP Request
     */
    public void cancel() {
        // Has no effect before execute2 has stored a call.
        if (call != null) {
            HttpLog.logger.d(TAG, ("Cancel in HttpRequest :　" + url));
            call.cancel();
        }
    }
}
