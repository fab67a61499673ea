package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * Plain Activity that serves as its own LifecycleOwner and sends key events through
 * KeyEventDispatcher.
 */
public class BaseActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {
	private SimpleArrayMap<Class<Object>, Object> extras = new SimpleArrayMap<>();

	private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

	@Override // androidx.lifecycle.LifecycleOwner
	public Lifecycle getLifecycle() {
		return this.lifecycleRegistry;
	}

	@Override // androidx.core.view.KeyEventDispatcher.Component
	public boolean superDispatchKeyEvent(KeyEvent keyEvent) {
		// Gives KeyEventDispatcher the Activity's own dispatch without re-entering the override
		// below.
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override // android.app.Activity
	public boolean dispatchKeyEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// When KeyEventDispatcher consumes the event here, neither the view hierarchy nor the
		// Activity sees it.
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}

		return KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event);
	}

	@Override // android.app.Activity
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}

		return super.dispatchKeyShortcutEvent(event);
	}

	@Override // android.app.Activity
	@SuppressLint("RestrictedApi")
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ReportFragment feeds this activity's lifecycle events into the registry returned by
		// getLifecycle.
		ReportFragment.injectIfNeededIn(this);
	}

	@Override // android.app.Activity
	protected void onSaveInstanceState(Bundle bundle) {
		// Observers see CREATED from the state save onward.
		this.lifecycleRegistry.markState(Lifecycle.State.CREATED);
		super.onSaveInstanceState(bundle);
	}
}
