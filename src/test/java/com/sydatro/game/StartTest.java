package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsMenuAndPlacard() {
		start();
		assertNotNull(onStage(CCNewMenuMainLayer.class));
		assertNotNull(onStage(CCPLacardDialog.class));
		assertEquals(1000, UserDataDao.userdata.getGold());
		assertTrue(waitFor(() -> UserState.sharedState().getNetWorkTag() == 1));
	}
}
