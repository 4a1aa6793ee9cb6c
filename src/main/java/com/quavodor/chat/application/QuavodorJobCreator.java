/*
 * Turns a scheduled job's tag into a new job object; each call builds a fresh instance, and a tag
 * not listed gives null.
 */
package com.quavodor.chat.application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.quavodor.chat.application.fcm_push.HidePersistentNotificationJob;
import com.quavodor.chat.application.fcm_push.TriggerScheduledNotificationJob;

public class QuavodorJobCreator implements JobCreator {

	@Override
	public Job create(String tag) {
		// Switching on a String calls tag.hashCode(), so a null tag throws NullPointerException.
		switch (tag) {
		case "job_hide_persistent_notification_tag":
			return new HidePersistentNotificationJob();
		case "live_class_trigger_scheduled_notification_tag":
			return new TriggerScheduledNotificationJob();
		default:
			return null;
		}
	}
}
