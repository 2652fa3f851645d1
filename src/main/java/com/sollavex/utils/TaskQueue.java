/*
 * Runs queued Runnables one at a time, in order, on the thread whose Looper built the queue.
 * Adding to an empty list starts dispatch, and each finished task calls dispatchNext for the next
 * head. A plain task is posted as a Handler message; one added through enqueueIdle waits for an
 * IdleHandler that fires when the looper's queue goes idle. The tasks list is the shared state and
 * is locked on itself.
 */
package com.sollavex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public class TaskQueue {

	private LinkedList<Runnable> tasks = new LinkedList<Runnable>();

	/**
	 * Both this queue and the Handler bind to the constructing thread, which must already have a
	 * Looper.
	 */
	private MessageQueue idleQueue = Looper.myQueue();
	private DispatchHandler handler = new DispatchHandler();

	public void enqueueIdle(Runnable task) {
		enqueue(new IdleTask(task));
	}

	public void enqueue(Runnable task) {
		synchronized (tasks) {
			tasks.add(task);
			// Only the first item starts dispatch; later ones wait until the running task
			// finishes.
			if (tasks.size() == 1) {
				dispatchNext();
			}
		}
	}

	/**
	 * Callers hold the tasks lock. The head is only scheduled here and stays in the list until
	 * handleMessage removes it.
	 */
	void dispatchNext() {
		if (tasks.size() <= 0) {
			return;
		}
		Runnable task = tasks.getFirst();
		if (task instanceof IdleTask) {
			idleQueue.addIdleHandler(handler);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private class DispatchHandler extends Handler implements MessageQueue.IdleHandler {

		@Override
		public void handleMessage(Message msg) {
			Runnable task;
			synchronized (tasks) {
				if (tasks.size() == 0) {
					return;
				}
				task = tasks.removeFirst();
			}
			// Runs outside the lock, so other threads can keep enqueueing while a task runs.
			task.run();
			synchronized (tasks) {
				dispatchNext();
			}
		}

		@Override
		public boolean queueIdle() {
			// The null message is harmless because handleMessage never reads its argument.
			handleMessage(null);
			// false unregisters this idle handler after one use; dispatchNext adds it again for
			// the next idle task.
			return false;
		}
	}

	private class IdleTask implements Runnable {

		Runnable task;

		IdleTask(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.run();
		}
	}
}
