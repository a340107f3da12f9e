/*
 * Signs in as the Adriatic business account with a password, opens the agents list from the
 * drawer, and checks adding, editing and removing an agent, both on screen and in the server's
 * "agents" list. setUp copies the server data and tearDown puts it back, so every test starts from
 * the seed, with agent 1 present. openAgents must run first: it sets main and list, which the
 * other helpers and the assertions read.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.mine.MineUi.hasRow;
import static me.syviria.android.app.mine.MineUi.lastDialog;
import static me.syviria.android.app.mine.MineUi.row;
import static me.syviria.android.app.mine.MineUi.state;
import static me.syviria.android.app.mine.MineUi.text;
import static me.syviria.android.app.mine.MineUi.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.agents.AgentCreateFragment;
import me.syviria.android.app.fragments.agents.AgentsListFragment;

/**
 * Agents (drawer "Agenti", shown with the "agents" add-on): Auto Centar Adriatic's agents, and
 * adding, editing and removing one. Seed: agent 1 Petar Petrović of Auto Centar Adriatic.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentsTest {

	/**
	 * Seed agent 1; every test waits for this row before acting.
	 */
	private static final String PETAR = "Petar Petrović";

	private MainActivity main;
	/**
	 * Replaced by backToListShowing, because returning from the form puts a new list fragment on
	 * screen.
	 */
	private RecyclerView list;

	@Before
	public void setUp() {
		MineUi.saveServer();
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	private View openAgents() {
		MineUi.signInWithPassword(MineUi.ADRIATIC, MineUi.ADRIATIC_PASS);
		main = MineUi.startMain();
		// The class comment ties this row to the agents add-on, which the Adriatic account has;
		// the test fails here if the row is hidden.
		assertEquals(View.VISIBLE, MineUi.drawerView(main, R.id.agenti_linear).getVisibility());
		View screen = MineUi.openFromDrawer(main, R.id.agenti_linear, AgentsListFragment.class).getView();
		list = screen.findViewById(R.id.agents_list);
		waitForRow(list, PETAR);
		return screen;
	}

	private static JsonObject agentNamed(String name) {
		// Linear scan by exact name; returns the first match, or null when no agent has that name.
		for (JsonElement e : state().list("agents")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	/** The form sends, shows its progress for 1.5 s and goes back to the list, which reloads. */
	private void backToListShowing(String name) {
		// Waits for a list fragment to be on top again and re-reads its RecyclerView, since the
		// list field still points at the list shown before the form.
		AgentsListFragment again = MineUi.waitForTop(main, AgentsListFragment.class);
		list = again.getView().findViewById(R.id.agents_list);
		waitForRow(list, name);
	}

	@Test
	public void addAgent() {
		openAgents().findViewById(R.id.add_agent).performClick();
		View form = MineUi.waitForTop(main, AgentCreateFragment.class).getView();
		((TextView) form.findViewById(R.id.name)).setText("Milica Milić");
		((TextView) form.findViewById(R.id.email)).setText("milica@autoadriatic.example");
		((TextView) form.findViewById(R.id.phone)).setText("38269333446");
		form.findViewById(R.id.addAgent).performClick();

		// The server record is polled first; the reloaded list is checked afterwards.
		waitFor(() -> agentNamed("Milica Milić") != null, 10000);
		JsonObject added = agentNamed("Milica Milić");
		// The server stores the new agent with _user 3.
		assertEquals(3, added.get("_user").getAsInt());
		assertEquals("milica@autoadriatic.example", added.get("email").getAsString());
		backToListShowing("Milica Milić");
		assertTrue(hasRow(list, PETAR));
	}

	@Test
	public void editAgent() {
		openAgents();
		// Edit opens the same AgentCreateFragment, filled with the agent's data and with its
		// button reading "Izmijeni agenta".
		row(list, PETAR).findViewById(R.id.edit).performClick();
		View form = MineUi.waitForTop(main, AgentCreateFragment.class).getView();
		assertEquals(PETAR, text(form, R.id.name));
		assertEquals("Izmijeni agenta", text(form, R.id.addAgent));
		((TextView) form.findViewById(R.id.phone)).setText("38269333999");
		form.findViewById(R.id.addAgent).performClick();

		// find reads agent 1 by id, so the edit must change that record rather than add a new one;
		// the name check below confirms the other fields are kept.
		waitFor(() -> "38269333999".equals(state().find("agents", 1).get("phone").getAsString()), 10000);
		assertEquals(PETAR, state().find("agents", 1).get("name").getAsString());
		// Waiting for the new phone number proves the reloaded list shows the edited value.
		backToListShowing("38269333999");
	}

	@Test
	public void removeAgentAfterConfirm() {
		openAgents();
		row(list, PETAR).findViewById(R.id.remove).performClick();
		// Remove asks first: otkazi_btn cancels and prijavi_se_btn confirms.
		assertNotNull(lastDialog());
		// "Ne" keeps him
		lastDialog().findViewById(R.id.otkazi_btn).performClick();
		// A fixed pause, because cancelling sends nothing to wait for.
		MineUi.settleFor(300);
		assertNotNull(state().find("agents", 1));

		row(list, PETAR).findViewById(R.id.remove).performClick();
		lastDialog().findViewById(R.id.prijavi_se_btn).performClick();
		waitFor(() -> state().find("agents", 1) == null, 10000);
		// The list is polled separately, since it drops the row only after the server delete.
		waitFor(() -> !hasRow(list, PETAR), 10000);
		// agentNamed also proves that no other agent with that name remains.
		assertNull(agentNamed(PETAR));
	}
}
