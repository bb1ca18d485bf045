/*
 * Runs a background update of the current course's exam data and reports progress by broadcast. A
 * start intent with updateExam true launches UpdateTask on a new thread, which loads the center
 * list, then each center's paper list, then each paper's questions through ExamDataLoader. The
 * worker posts codes to UpdateHandler on the main thread, which rebroadcasts them under the action
 * updatePaper: 3 when the centers have loaded, 2 for each paper, 1 when done and 4 on error. A
 * broadcast updatingPaper with cmd 0 raises the shared cancelled flag, which the worker polls, and
 * stops the service.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;

import java.util.ArrayList;

public class UpdateService extends Service {

    /**
     * Created in onCreate on the main thread, so its messages are handled there even though the
     * worker thread sends them.
     */
    private UpdateHandler handler;

    private CMDReceiver cmdReceiver;

    private ExamDataLoader dataStore;

    /**
     * Shared between the main thread, which raises it on cancel, finish or error, and the worker,
     * which clears it at the start of a run and polls it in its loops.
     */
    private Boolean cancelled = false;

    /**
     * Holds the course of the last update run; "-2" until one has started.
     */
    public static String currentUserId = "-2";
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new UpdateHandler();
        cmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatingPaper");
        // Registered here and unregistered in onDestroy, so the receiver listens for the service's
        // whole lifetime.
        registerReceiver(cmdReceiver, filter);
        dataStore = new ExamDataLoader(this);
    }

    public class CMDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
            // Only cmd 0 means cancel; the reply carries cmd -1 so listeners can tell a stopped
            // update from a finished one. A running worker returns at its next check of cancelled,
            // which can come after the current paper's questions have finished loading.
            if (cmd == 0) {
                UpdateService.this.cancelled = true;
                Intent in = new Intent();
                in.setAction("updatePaper");
                in.putExtra("cmd", -1);
                UpdateService.this.sendBroadcast(in);
                UpdateService.this.stopSelf();
            }
        }

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.cmdReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, or updateExam false, stops the service without updating.
        if (intent != null) {
            boolean updateExam = intent.getBooleanExtra("updateExam", false);
            if (updateExam) {
                // Each start command with updateExam true spawns a new worker thread.
                Runnable updateTask = new UpdateTask();
                Thread t = new Thread(updateTask);
                t.start();
            } else {
                this.stopSelf();
            }
        } else {
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Finished (1) or failed (4): the same cancel flag is raised, the cmd is broadcast and
            // the service stops.
            case 4:
            case 1: {
                UpdateService.this.cancelled = true;
                Intent i = new Intent();
                i.setAction("updatePaper");
                i.putExtra("cmd", msg.what);
                UpdateService.this.sendBroadcast(i);
                UpdateService.this.stopSelf();
                break;
            }
            // Progress: position is the index of the current center (arg1), not of the paper, and
            // courseName holds text of the form centerName:paperName.
            case 2: {
                String name = (String) msg.obj;
                Intent i2 = new Intent();
                i2.setAction("updatePaper");
                i2.putExtra("cmd", msg.what);
                i2.putExtra("position", msg.arg1);
                i2.putExtra("courseName", name);
                UpdateService.this.sendBroadcast(i2);
                break;
            }
            // Sent once the center list has loaded, before any paper is processed.
            case 3: {
                Intent i2 = new Intent();
                i2.setAction("updatePaper");
                i2.putExtra("cmd", msg.what);
                UpdateService.this.sendBroadcast(i2);
                break;
            }
            }
        }
    }

    private final class UpdateTask implements Runnable {

        public void run() {
            try {
                cancelled = false;
                currentUserId = UserSession.getCourseId();
                ArrayList<ExamCenter> centerList = dataStore
                        .loadCenterList(UserSession.getCourseId());
                Message msg0 = new Message();
                // Only msg0.what is used, because sendEmptyMessage builds its own message.
                msg0.what = 3;
                UpdateService.this.handler.sendEmptyMessage(msg0.what);
                // A null center list skips straight to the finished code 1.
                if (centerList != null) {
                    int size = centerList.size();
                    for (int i = 0; i < size; i++) {
                        // Returning here sends neither 1 nor 4, since the cancel path has already
                        // broadcast -1 and stopped the service.
                        if (cancelled)
                            return;
                        String centerID = centerList.get(i).getCenterId();

                        ArrayList<ExamPaper> paperlist = dataStore
                                .loadPaperList(centerID);
                        // A null paper list throws here, which goes to the catch and ends the run
                        // with cmd 4.
                        int psize = paperlist.size();
                        for (int j = 0; j < psize; j++) {
                            if (cancelled)
                                return;
                            // arg1 and arg2 both carry the center index i, and the handler reads
                            // only arg1. With two centers of three papers each, the positions sent
                            // are 0, 0, 0, 1, 1, 1.
                            Message msg = handler
                                    .obtainMessage(
                                            2,
                                            i,
                                            i,
                                            centerList.get(i).getCenterName()
                                                    + ":"
                                                    + paperlist.get(j).getPaperName());
                            handler.sendMessage(msg);
                            // Questions load synchronously on this thread, so a cancel takes
                            // effect only between papers.
                            dataStore.loadPaperQuestions(paperlist.get(j).getPaperViewId(),
                                    paperlist.get(j).getPaperId());
                        }

                    }
                }
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(4);
            }

        }
    }
}
