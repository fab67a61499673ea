/*
 * Checks under Robolectric that the game's activity reports its lifecycle to observers and
 * finishes on Back. An observer added before setup records the owner's current state at each
 * event, so the last entry shows where the lifecycle stands after each step.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lanrevo.android.battleship.BattleAtSea;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	@Test
	public void observersSeeTheLifecycleAndBackFinishes() {
		ActivityController<BattleAtSea> controller = Robolectric.buildActivity(BattleAtSea.class);
		BattleAtSea activity = controller.get();
		List<Lifecycle.State> states = new ArrayList<>();
		// The state, not the event, is stored, so after saving state the test expects the last
		// entry to be CREATED.
		activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> states.add(owner.getLifecycle().getCurrentState()));
		controller.setup();
		assertEquals(Lifecycle.State.RESUMED, states.get(states.size() - 1));
		controller.saveInstanceState(new Bundle());
		assertEquals(Lifecycle.State.CREATED, states.get(states.size() - 1));

		// Back is handled when the key is released after a tracked press, so both events are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
