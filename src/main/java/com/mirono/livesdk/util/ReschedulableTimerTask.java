/*
 * Changes the repeat interval of a scheduled task by writing TimerTask's private period field
 * through reflection; a failure is only logged.
 */
package com.mirono.livesdk.util;

import java.lang.reflect.Field;
import java.util.TimerTask;

/**
 * 可在运行中改变周期的TimerTask：setPeriod改写Timer所读的周期，从下一次安排起生效
 */
public abstract class ReschedulableTimerTask extends TimerTask {

	public void setPeriod(long period) {
		try {
			Field field = TimerTask.class.getDeclaredField("period");
			field.setAccessible(true);
			synchronized (this) {
				// 负数表示固定延迟（Timer.schedule），正数表示固定频率（scheduleAtFixedRate）
				long current = field.getLong(this);
				// Example: a task scheduled with a period of 1000 stores -1000, so setPeriod(500)
				// writes -500 and the task keeps its fixed delay.
				field.setLong(this, current < 0 ? -period : period);
			}
		} catch (Exception e) {
			LogUtils.e("ReschedulableTimerTask--->setPeriod--->" + e);
		}
	}
}
