/*
 * Each timer tick returns at once unless auto-login is on, the service isn't stopped, and both
 * username and password are non-empty. Otherwise it sends the ping and counts it, and on every
 * 30th counted tick it also sends both offline requests.
 */
package com.norvinor.protocol;

import android.text.TextUtils;

import com.norvinor.net.MessageSender;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final HeartbeatManager manager;

	HeartbeatTask(HeartbeatManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		if((!manager.config.isAutoLogin()) ||
				manager.config.isServiceStop() ||
				TextUtils.isEmpty(manager.config.getUsername()) ||
				TextUtils.isEmpty(manager.config.getPassword())) {
			return; // 用户不登陆
		}

		MessageSender.send(manager.ping); // 每60秒发一次
		manager.tickCount += 1; // 计数器加1

		// Skipped ticks are not counted, so the offline requests follow 30 sent pings rather than
		// 30 minutes of clock time.
		if(manager.tickCount % 30 == 0) { // 每1800秒发起一次
			MessageSender.send(manager.offlineNotifyRequest);
			MessageSender.send(manager.offlineMessageRequest);
		}
	}
}
