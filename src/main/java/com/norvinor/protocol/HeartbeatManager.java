/*
 * Runs a heartbeat on a java.util.Timer. start() schedules a new HeartbeatTask that fires 60
 * seconds later and then every 60 seconds. The task reads the config, the shared packets and
 * tickCount from this manager. stop() cancels the timer and clears both references, so isRunning()
 * becomes false.
 */
package com.norvinor.protocol;

import com.norvinor.Configurations;
import com.norvinor.MainApplication;
import com.norvinor.d.tcp.GetOfflineMessageRequest;
import com.norvinor.d.tcp.GetOfflineNotifyRequest;
import com.norvinor.d.tcp.PingPacket;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatManager {
	private TimerTask heartbeatTask = null;
	private Timer timer = null;

	final PingPacket ping = new PingPacket(true);
	final GetOfflineNotifyRequest offlineNotifyRequest = new GetOfflineNotifyRequest();
	final GetOfflineMessageRequest offlineMessageRequest = new GetOfflineMessageRequest();

	/**
	 * Only the task changes this, on the timer thread, and nothing resets it, so the count carries
	 * over a stop() and a later start().
	 */
	int tickCount = 0;

	final Configurations config;

	public HeartbeatManager(MainApplication application) {
		this.config = application.getConfigurations();
	}

	public boolean isRunning() {
		return timer != null && heartbeatTask != null;
	}

	public void start() {
		heartbeatTask = new HeartbeatTask(this);
		timer = new Timer();
		timer.schedule(heartbeatTask, 60000, 60000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		heartbeatTask = null;
	}
}
