/*
 * Holds a tracking flag and, when it flips, the page id, image address, category id and
 * previous-tracking value that came with it, then notifies one ChangeListener. The five-argument
 * setTracking acts only when a listener is set and the flag really changes; the single-field
 * setters update state without notifying.
 */
package com.zenrerix.bratatec.helpper;

import android.util.Log;

public class TrackingTrack {
	private ChangeListener listener;

	private boolean tracking = false;
	private int previousTracking = -1;
	private String imageAddress;
	private String catId;

	public interface ChangeListener {
		void onChange();
	}

	public boolean isTracking() {
		return tracking;
	}

	private String pageId;

	/**
	 * With no listener set nothing changes, not even the flag. A previousTracking of -1 still
	 * flips the flag and notifies, but keeps the earlier page id, address and category id.
	 */
	public void setTracking(boolean tracking, int previousTracking,
			String pageId, String address, String catId) {
		if (listener != null) {
			if (this.tracking != tracking) {
				this.tracking = tracking;
				if (previousTracking != -1) {
					Log.d("ChapterFragment", "set page id: " + pageId);
					this.previousTracking = previousTracking;
					this.catId = catId;
					this.pageId = pageId;
					this.imageAddress = address;
				}
				listener.onChange();
			}
		}
	}

	public int getPreviousTracking() {
		return previousTracking;
	}

	public String getPageId() {
		return pageId;
	}

	public String getImageAddress() {
		return imageAddress;
	}

	public String getCatId() {
		return catId;
	}

	public ChangeListener getListener() {
		return listener;
	}

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the five-argument version, this sets the flag with no listener check and no onChange
	 * call.
	 */
	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	public void setPreviousTracking(int previousTracking) {
		this.previousTracking = previousTracking;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

}
