package view;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * Sends key events to a component's own dispatch. From API 28 on, the lowest that the manifest
 * allows, the platform itself offers unhandled key events to the views, so nothing is done before
 * the view hierarchy.
 */
public class KeyDispatcher {
	public interface Component {
		boolean superDispatchKeyEvent(KeyEvent event);
	}

	/**
	 * Returns true only where the event was consumed before the view hierarchy saw it.
	 */
	public static boolean dispatchBeforeHierarchy(View root, KeyEvent event) {
		return false;
	}

	/**
	 * Hands the event to the component's own dispatch: the window and its views, then the
	 * activity's key callbacks. Returns whether it was handled.
	 */
	public static boolean dispatchKeyEvent(Component component, View root, Window.Callback callback, KeyEvent event) {
		return component.superDispatchKeyEvent(event);
	}
}
