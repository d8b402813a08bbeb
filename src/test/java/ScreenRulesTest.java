import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules of the profile editor, the menus and the player lists.
 */
public class ScreenRulesTest {

    @Test
    public void skillsShareEightPointsAndStayWithinZeroToFive() throws Exception {
        GameCanvas game = Host.fresh();
        Host.press(game, -5);
        Host.press(game, -2, 3);      // speed 3 -> 0: 3 points
        Host.press(game, -3, 3);
        Host.press(game, -2);         // react 2 -> 0, and no lower: 5 points
        Host.press(game, -3, 3);
        Host.press(game, -1, 2);      // power 3 -> 5, and no higher: 3 points left
        Host.press(game, -4, 3);
        Host.press(game, -2);         // speed 0 -> 3, and no more points
        Host.press(game, -4, 4);
        Host.press(game, -6);
        assertArrayEquals(new byte[] { 5 }, Host.record("profile", 4));
        assertArrayEquals(new byte[] { 3 }, Host.record("profile", 5));
        assertArrayEquals(new byte[] { 0 }, Host.record("profile", 6));
    }

    @Test
    public void nameKeysCycleTheirLettersAndTheCaretAndCountryWrap() throws Exception {
        GameCanvas game = Host.fresh();
        Host.press(game, -5);
        Host.press(game, 57, 5);      // w x y z w
        Host.press(game, -3);         // caret from the first cell to the last
        Host.press(game, 52);
        Host.press(game, -4, 2);      // caret to the second cell
        Host.press(game, -8);         // a space
        Host.press(game, -2);
        Host.press(game, -3, 4);      // country 3 -> 31
        Host.press(game, -6);
        assertEquals("w ayer g", new String(Host.record("profile", 1)));
        assertArrayEquals(new byte[] { 31 }, Host.record("profile", 2));

        Host.press(game, -5);
        Host.press(game, -3);
        Host.press(game, 49);         // trailing spaces are trimmed
        Host.press(game, -6);
        assertEquals("w ayer", new String(Host.record("profile", 1)));
    }

    @Test
    public void menusAndListsStopAtTheirEnds() throws Exception {
        GameCanvas game = Host.fresh();
        Host.press(game, -2, 20);
        Host.tick(game, 1);
        Host.press(game, -5);
        assertEquals(4, game.getSceneId());
        game = Host.menu();
        Host.press(game, -2, 3);
        Host.press(game, -1, 20);
        Host.press(game, -5);
        assertEquals(6, game.getSceneId());

        // The opponent list opens at its last entry.
        int[][] moves = { { -2, 3, 31 }, { -1, 40, 0 } };
        for (int i = 0; i < moves.length; i++) {
            game = Host.menu();
            TennisTournament data = Host.tournament(game);
            Host.choose(game, 2);
            Host.press(game, -5, 2);
            Host.press(game, moves[i][0], moves[i][1]);
            Host.tick(game, 1);
            Host.press(game, -5);
            assertEquals(data.getPlayerIdAt(moves[i][2]), data.getOpponentId());
        }
    }
}
