/*
 * Uploads one local file as a multipart form POST and reports progress as bytes leave through the
 * request body. The file body is wrapped in a body whose sink counts the bytes written and turns
 * them into a percent for the inherited progress callback. Optional headers are added to the
 * request, the call is stored so cancel can abort it, and on success the response body text goes
 * to loadComplete. As in the download task, the finally block removes the task from the engine and
 * starts the next queued task.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;

import com.peltatec.base.log.LogPrint;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileUploadTask extends LoadTask {
    public String mUploadFilePath = "";           //待上传的本地文件路径
    public String mParamName = "";           //表单参数名
    public String mSrvUrl = "";           //服务器地址
    /**
     * Null or empty means no extra headers are added.
     */
    public HashMap<String, String> mHeader;

    /**
     * Stays null until the call is built just before execute; cancel checks for that.
     */
    private Call mCall;
    public FileUploadTask(OkHttpClient client,
                          FileLoadingEngine engine,
                          Handler handler,
                          String uploadFilePath,
                          String paramName,
                          String srvUrl,
                          HashMap<String, String> header,
                          boolean isCancel,
                          FileLoadingListener listener) {
        // The local path is handed to the base constructor as well, and equals compares only this
        // path.
        super(client, engine, handler, uploadFilePath, isCancel, listener);

        this.mUploadFilePath = uploadFilePath;
        this.mParamName = paramName;
        this.mSrvUrl = srvUrl;
        this.mHeader = header;
    }

    @Override
    public void run() {
        uploadFile(mUploadFilePath, mSrvUrl, mParamName);
    }

    public void uploadFile(final String localPath, String srvUrl, String paramName){
        File file = new File(localPath);

        // Callbacks for this task are keyed by the local path, not the server URL.
        loadStart(localPath);

        Response response = null;
        RequestBody requestBody;
        try{
            //1 构造上传请求，类似web表单
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    // Called once per sink write with no deduplication. For example, 30000 of
                    // 120000 bytes gives a progress of 25. The count covers only the file part,
                    // not the multipart boundaries.
                    loadProgUpdate(localPath, (int)(bytesWritten*1f/contentLength*100));
                }
            });
            //2根据上面上传的请求组装成一个新的请求
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(paramName, file.getName(), progressRequestBody)
                    .build();
            //3构造上传请求，捕获服务器返回
            Request.Builder requestBuilder = new Request.Builder();
            if(mHeader!=null&&mHeader.size()>0){
                for (String k : mHeader.keySet()){
                    // A null header value throws here, and the catch below reports it as a
                    // failure.
                    requestBuilder.addHeader(k, mHeader.get(k).toString());
                }
            }
            Request request = requestBuilder.url(srvUrl).post(multipartBody).build();

            Call call = mClient.newCall(request);
            // The call is kept so cancel can abort it; a task cancelled before this point aborts
            // it here.
            this.mCall = call;
            // Cancelling before execute makes execute throw an IOException, which the catch below
            // handles.
            if (hadCancel) {
                call.cancel();
            }
            response = call.execute();
            if(response!=null&&response.isSuccessful()) {
                // On success the server's response text is passed where the download task passes a
                // file path.
                loadComplete(localPath, response.body().string());
            }else{
                loadFailed(localPath, "上传失败");
            }
        }catch (Exception e){
            LogPrint.error(e.toString());
            e.printStackTrace();
            // An interrupt ends the task silently; any other error reports its message.
            if(!(e instanceof InterruptedException)) {
                loadFailed(localPath, e.getMessage());
            }
        }finally {
            try {
                if(response!=null&&response.body()!=null) {
                    response.body().close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            fileLoadingEngine.removeTask(taskId);
            fileLoadingEngine.updateDownloadTaskList();
        }
    }

    /**
     * Marks the task cancelled, as the base cancel does, and aborts the HTTP call if it runs.
     */
    @Override
    public void cancel(){
        super.cancel();
        // A task cancelled before its call was built is caught by the hadCancel check in
        // uploadFile instead.
        if(mCall!=null) {
            mCall.cancel();
        }
    }

    /**
     * Delegates type, length and content to the wrapped body and routes the writes through a
     * counting sink.
     */
    private class ProgressRequestBody extends RequestBody {

        // 実際のリクエストボディ
        private final RequestBody requestBody;

        //回调，实时反馈给客户端当前进度
        private final ProgressRequestListener progressListener;

        //包装后的BufferedSink
        private BufferedSink bufferedSink;

        public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        /**
         * 重写调用实际的请求体的contentType
         * @return MediaType
         */
        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        /**
         * 重写调用实际的请求体的contentLength
         * @return contentLength
         * @throws IOException 异常
         */
        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        /**
         * 重写进行写入
         * @param sink BufferedSink
         * @throws IOException 异常
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Created on the first writeTo and kept, so the byte counter inside it is never reset
            // by later calls.
            if (bufferedSink == null) {
                //包装完成的BufferedSink
                bufferedSink = Okio.buffer(sink(sink));
            }
            //写入
            requestBody.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        }

        /**
         * 写入，回调进度接口
         * @param sink Sink
         * @return Sink
         */
        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are passed on before they are counted, so progress reflects data
                    // already handed to the underlying sink.
                    super.write(source, byteCount);
                    // contentLength() here resolves to the enclosing body's method, which returns
                    // the wrapped file body's length.
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }
                    //增加当前写入的字节数
                    bytesWritten += byteCount;
                    //回调
                    progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            };
        }
    }

    /**
     * UI层回调，注意如果想在其回调方法内写UI操作，需要在主线程
     */
    interface ProgressRequestListener {
        /**
         * Invoked on whichever thread writes the request body, once per sink write.
         */
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    @Override
    public boolean equals(Object obj){
        // Null and other types are unequal; otherwise only the local file paths are compared.
        if(obj==null||!(obj instanceof FileUploadTask)) {
            return false;
        }else{
            try {
                return mUploadFilePath.equals((((FileUploadTask) obj).mUploadFilePath));
            }catch(Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }
}
