// Stand-in for the Google Drive v2 server: an HttpTransport that answers the Drive requests this
// app makes (file metadata, download, resumable upload of an update) from the files in a local
// folder, named by the system property "codefighter.drive.dir" (default: codefighter-drive in
// java.io.tmpdir). A file's id is its file name in that folder.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.escape.CharEscapers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DriveServerTransport extends HttpTransport {
    private static final String FILES = "https://www.googleapis.com/drive/v2/files/";
    private static final String UPLOAD = "https://www.googleapis.com/upload/drive/v2/files/";
    private static final String JSON_TYPE = "application/json; charset=UTF-8";

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) {
        return new Request(method, url);
    }

    private static File folder() {
        return new File(System.getProperty("codefighter.drive.dir",
                new File(System.getProperty("java.io.tmpdir"), "codefighter-drive").getPath()));
    }

    private static Response answer(String method, String url, byte[] body) throws IOException {
        GenericUrl target = new GenericUrl(url);
        List<String> parts = target.getPathParts();
        if (parts == null || parts.size() < 2) {
            return new Response(400, "Bad Request", "text/plain", new byte[0]);
        }
        String id = parts.get(parts.size() - 1);
        String place = target.getScheme() + "://" + target.getHost()
                + String.join("/", parts.subList(0, parts.size() - 1)) + "/";
        boolean get = place.equals(FILES) && method.equals("GET");
        boolean upload = place.equals(UPLOAD) && method.equals("PUT")
                && "resumable".equals(target.getFirst("uploadType"));
        if (!get && !upload) {
            return new Response(400, "Bad Request", "text/plain", new byte[0]);
        }
        File file = new File(folder(), id);
        if (!file.isFile()) {
            GenericJson error = new GenericJson()
                    .set("error", new GenericJson().set("code", 404).set("message", "File not found: " + id));
            return json(404, "Not Found", error);
        }
        if (get && "media".equals(target.getFirst("alt"))) {
            return new Response(200, "OK", "text/plain", Files.readAllBytes(file.toPath()));
        }
        if (upload && target.getFirst("upload_id") == null) {
            Response started = new Response(200, "OK", "text/plain", new byte[0]);
            started.headerNames.add("Location");
            // The session id is a fixed word, and a later upload is accepted with any upload_id
            // value, so every session for a file is the same.
            started.headerValues.add(UPLOAD + CharEscapers.escapeUriPath(id)
                    + "?uploadType=resumable&upload_id=stand-in");
            return started;
        }
        if (upload) {
            // Each PUT to the session URL replaces the whole file, while Drive joins the chunks
            // that a resumable upload sends with Content-Range.
            Files.write(file.toPath(), body);
        }
        // Both the title and the id are the file name, and mimeType is always text/plain, while
        // Drive reports each file's own values.
        GenericJson metadata = new GenericJson()
                .set("kind", "drive#file")
                .set("id", id)
                .set("title", id)
                .set("mimeType", "text/plain")
                .set("downloadUrl", FILES + CharEscapers.escapeUriPath(id) + "?alt=media")
                .set("fileSize", String.valueOf(file.length()));
        return json(200, "OK", metadata);
    }

    private static Response json(int status, String reason, GenericJson content) throws IOException {
        byte[] bytes = GsonFactory.getDefaultInstance().toString(content).getBytes(StandardCharsets.UTF_8);
        return new Response(status, reason, JSON_TYPE, bytes);
    }

    private static class Request extends LowLevelHttpRequest {
        private final String method;
        private final String url;

        Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * Headers are dropped, so auth and range headers have no effect on any answer.
         */
        @Override
        public void addHeader(String name, String value) {
        }

        @Override
        public LowLevelHttpResponse execute() throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (getStreamingContent() != null) {
                getStreamingContent().writeTo(body);
            }
            return answer(method, url, body.toByteArray());
        }
    }

    private static class Response extends LowLevelHttpResponse {
        private final int status;
        private final String reason;
        private final String contentType;
        private final byte[] content;
        final List<String> headerNames = new ArrayList<>();
        final List<String> headerValues = new ArrayList<>();

        Response(int status, String reason, String contentType, byte[] content) {
            this.status = status;
            this.reason = reason;
            this.contentType = contentType;
            this.content = content;
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(content);
        }

        @Override
        public String getContentEncoding() {
            return null;
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getStatusLine() {
            return "HTTP/1.1 " + status + " " + reason;
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public String getReasonPhrase() {
            return reason;
        }

        @Override
        public int getHeaderCount() {
            return headerNames.size();
        }

        @Override
        public String getHeaderName(int index) {
            return headerNames.get(index);
        }

        @Override
        public String getHeaderValue(int index) {
            return headerValues.get(index);
        }
    }
}
