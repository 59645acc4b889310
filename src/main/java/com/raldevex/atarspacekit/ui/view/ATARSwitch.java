/*
 * Two-child toggle: a click on the first child selects LEFT and a click on the second selects
 * RIGHT. The chosen child is marked selected, and a registered listener hears each actual change.
 * onFinishInflate wires the clicks and syncs the selection, so the layout must supply at least two
 * children.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ATARSwitch extends LinearLayout {

	public enum SwitchState {
		LEFT,
		RIGHT;
	};

	public interface SwitchStateListener {
		void onStateChanged(SwitchState state);
	}

	/**
	 * Starts at RIGHT, so after inflation the right child shows as selected and no callback has
	 * fired.
	 */
	private SwitchState switchState = SwitchState.RIGHT;
	private SwitchStateListener listener;

	public ATARSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final View getLeftChild() {
		return getChildAt(0);
	}

	public final View getRightChild() {
		return getChildAt(1);
	}

	public final SwitchStateListener getListener() {
		return this.listener;
	}

	public final SwitchState getSwitchState() {
		return this.switchState;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getLeftChild().setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				ATARSwitch.this.setSwitchState(SwitchState.LEFT);
			}
		});
		getRightChild().setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				ATARSwitch.this.setSwitchState(SwitchState.RIGHT);
			}
		});
		updateSelection();
	}

	/**
	 * The clicks are handled on the children, so enabling or disabling must reach them as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getLeftChild().setEnabled(enabled);
		getRightChild().setEnabled(enabled);
	}

	public final void setListener(SwitchStateListener switchStateListener) {
		this.listener = switchStateListener;
	}

	/**
	 * Setting the current state again does nothing and fires no callback, so the listener only
	 * hears real changes.
	 */
	public final void setSwitchState(SwitchState state) {
		if (this.switchState != state) {
			this.switchState = state;
			updateSelection();
			SwitchStateListener switchStateListener = this.listener;
			if (switchStateListener != null) {
				switchStateListener.onStateChanged(state);
			}
		}
	}

	private final void updateSelection() {
		getLeftChild().setSelected(this.switchState == SwitchState.LEFT);
		getRightChild().setSelected(this.switchState == SwitchState.RIGHT);
	}
}
