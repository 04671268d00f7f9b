/*
 * Holds one scanned process for the list: its name, pid, app label, icon, memory figure and
 * selected flag, filled first by the loading screen's scan and then by its memory pass.
 */
package com.telvero.ram.booster;

import android.graphics.drawable.Drawable;

public class ProcessInfo {
	

	private String processName;
	/**
	 * Total PSS in kilobytes, as read from Debug.MemoryInfo.getTotalPss.
	 */
	private float memoryKb;
	private String appLabel;
	public Drawable icon;
	/**
	 * Can hold a uid instead of a pid when the scanned service reported pid 0.
	 */
	public int pid;


	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public float getMemoryKb() {
		return memoryKb;
	}

	public void setMemoryKb(float totalPss) {
		this.memoryKb	= totalPss;
	}


	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String process) {
		this.processName = process;
	}

	boolean selected = false;


	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

}
