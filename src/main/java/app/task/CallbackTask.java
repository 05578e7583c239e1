/*
 * Adapts AsyncTask to a Callback object. onStart runs on the main thread before the task, work
 * receives the execute arguments on a background thread, and onResult gets work's return value
 * back on the main thread.
 */
package app.task;

import android.os.AsyncTask;

/**
 * 任务
 * @param <T> 参数
 * @param <K> 返回结果
 */
public class CallbackTask<T,K> extends AsyncTask<T,Integer,K> {
    public interface Callback<T,K> {
        void onStart();//主线程中，任务开始前调用
        K work(T... params);//子线程中执行
        void onResult(K obj);//回到主线程中更新Ui
    }

    public Callback<T,K> callback;//用来回调的接口

    public CallbackTask(Callback<T,K> callback){
        this.callback=callback;
    }

    @Override
    public K doInBackground(T... params) {//子线程执行的任务，耗时操作
        // With no callback, every step is skipped and the result is null.
        if(callback!=null)
            return callback.work(params);
        return null;
    }

    @Override
    public void onPostExecute(K result) {
        super.onPostExecute(result);
        //更新Ui
        if(callback!=null)
            callback.onResult(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(callback!=null)
            callback.onStart();
    }
}
