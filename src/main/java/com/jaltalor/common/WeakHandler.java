package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A Handler whose message queue holds its tasks only weakly: the tasks are kept by this object,
 * so once its owner (an activity) is gone, pending tasks neither run nor keep the owner alive.
 */
public class WeakHandler
{
    private final Handler handler;
    private final List<Runnable> tasks = new ArrayList<>();

    public WeakHandler()
    {
        this(Looper.myLooper());
    }

    public WeakHandler(Looper looper)
    {
        handler = new Handler(looper);
    }

    public boolean postDelayed(Runnable task, long delayMillis)
    {
        synchronized (tasks)
        {
            tasks.add(task);
        }
        return handler.postDelayed(new WeakRunnable(task, tasks), delayMillis);
    }

    private static class WeakRunnable implements Runnable
    {
        private final WeakReference<Runnable> task;
        private final WeakReference<List<Runnable>> tasks;

        WeakRunnable(Runnable task, List<Runnable> tasks)
        {
            this.task = new WeakReference<>(task);
            this.tasks = new WeakReference<>(tasks);
        }

        @Override
        public void run()
        {
            Runnable r = task.get();
            List<Runnable> list = tasks.get();
            if (r == null || list == null)
            {
                return;
            }
            synchronized (list)
            {
                list.remove(r);
            }
            r.run();
        }
    }
}
