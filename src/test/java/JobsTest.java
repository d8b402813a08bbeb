/*
 * Plays each job of the game through its scenes in the emulator that Host starts. A test presses
 * keys on a GameCanvas and ticks frames, as the canvas and its update thread would, then checks
 * the scene id, private fields read by reflection, and the record stores. Most tests begin from
 * Host.fresh, which empties the stores and reaches the main menu. So ratings and settings saved by
 * one test do not reach a test that starts this way.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job of shared/JOBS.md, from the main menu through the game's own scenes.
 */
public class JobsTest {

    @Test
    public void startShowsLogoThenTitleWithItsTuneThenMenu() throws Exception {
        // Host.start returns only after the midlet's own canvas is past the splash and the title,
        // so its controller is on scene 1, the main menu.
        Host.start();
        GameLoopCanvas canvas = (GameLoopCanvas) Host.shown();
        assertEquals(1, ((GameCanvas) Host.get(canvas, "controller")).getSceneId());
        // Resuming from a pause runs startApp again; the running game goes on.
        GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        midlet.startApp();
        // The second startApp must keep the controller the canvas already drives, not build
        // another.
        assertSame(Host.get(canvas, "controller"), Host.get(midlet, "controller"));

        // After the stores are emptied, a new GameCanvas finds defaults in them, as the reads of
        // profile record 1 and score record 2 show.
        Host.reset();
        GameCanvas game = new GameCanvas();
        game.switchScene(0);
        assertEquals("player", new String(Host.record("profile", 1)));
        assertEquals("980", new String(Host.record("score", 2)));
        // Key 1 moves from the logo to the title, which holds the tune; 76 frames later the menu
        // is up and the tune has been dropped.
        Host.press(game, 49);
        assertNotNull(Host.get(game.getOptions(), "musicSound"));
        Host.tick(game, 76);
        assertEquals(1, game.getSceneId());
        assertNull(Host.get(game.getOptions(), "musicSound"));
    }

    @Test
    public void mainMenuSelectsWithFireFiveAndSoftKeyAndQuits() throws Exception {
        // Row 3 of the menu leads to scene 13.
        GameCanvas game = Host.fresh();
        Host.choose(game, 3);
        assertEquals(13, game.getSceneId());
        game = Host.menu();
        // Key 8 and then key 5 reach scene 7, so key 5 selects as fire does.
        Host.press(game, 56);
        Host.press(game, 53);
        assertEquals(7, game.getSceneId());
        game = Host.menu();
        // From the menu, the left soft key opens the profile editor, scene 6.
        Host.press(game, -6);
        assertEquals(6, game.getSceneId());
        game = Host.menu();
        // The right soft key quits and the context falls back to the launcher, so the next
        // Host.start launches GameMidlet again.
        Host.press(game, -7);
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }

    @Test
    public void profileTypesNameByMultiTapAndSavesOnLeftSoftKey() throws Exception {
        GameCanvas game = Host.fresh();
        Host.press(game, -5);
        assertEquals(6, game.getSceneId());
        Host.press(game, 50, 2);      // "player" -> "blayer"
        Host.press(game, -2);         // country
        Host.press(game, -4);         // 3 -> 4
        Host.press(game, -2);         // power 3 -> 2, one point free
        Host.press(game, -3);
        Host.press(game, -2);         // speed 3 -> 4
        Host.press(game, -4);
        // The left soft key saves and goes back to the menu; profile record 1 holds the name as
        // text, and records 2, 4 and 5 each hold one byte.
        Host.press(game, -6);
        assertEquals(1, game.getSceneId());
        assertEquals("blayer", new String(Host.record("profile", 1)));
        assertArrayEquals(new byte[] { 4 }, Host.record("profile", 2));
        assertArrayEquals(new byte[] { 2 }, Host.record("profile", 4));
        assertArrayEquals(new byte[] { 4 }, Host.record("profile", 5));

        // The name is edited again, but the right soft key leaves without saving, so record 1
        // keeps the saved name.
        Host.press(game, -5);
        Host.press(game, 50);
        Host.press(game, -7);
        assertEquals(1, game.getSceneId());
        assertEquals("blayer", new String(Host.record("profile", 1)));
    }

    @Test
    public void servingDrillHitsTheTarget() throws Exception {
        GameCanvas game = Host.fresh();
        // Row 1 and two fires start the serving drill in scene 10, with the scoreboard in phase 5.
        Host.press(game, -2);
        Host.press(game, -5);
        Host.press(game, -5);
        assertEquals(10, game.getSceneId());
        TennisScoreboard board = (TennisScoreboard) Host.get(Host.scene(game, 10), "match");
        assertEquals(5, board.getPhase());
        // The marker is drawn anew for each drill; serve until a ball crosses it.
        for (int drill = 0; drill < 100 && !"hit target.".equals(Host.get(board, "message")); drill++) {
            Host.press(game, -5);
            Host.tick(game, 3);
            Host.press(game, 48);
            Host.tick(game, 300);
        }
        assertEquals("hit target.", Host.get(board, "message"));

        // A new marker counts once: after the hit hides it, a ball across its row is no hit.
        board.setPhase(5);
        Target target = (Target) Host.get(board, "target");
        Ball ball = board.getBall();
        String[] messages = { "hit target.", "" };
        for (int pass = 0; pass < 2; pass++) {
            board.setMessage("", 25);
            // Each pass puts the ball 1000 units past the target's hit point, with y velocity
            // -2000, so it crosses that row on this update; the message is cleared first.
            ball.setPosX(Host.getInt(target, "hitX"));
            ball.setPosY(Host.getInt(target, "hitY") + 1000);
            ball.setVelocityY(-2000);
            target.update();
            assertEquals(messages[pass], Host.get(board, "message"));
        }
    }

    @Test
    public void singleMatchIsPlayedOutAndMovesRatingByFive() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 2);         // single match
        Host.press(game, -5);         // 1 set
        Host.press(game, -5);         // australian open
        assertEquals(9, game.getSceneId());
        Host.press(game, -5);         // the last of the list
        assertEquals(10, game.getSceneId());
        TennisTournament data = Host.tournament(game);
        // The opponent list opens on its last entry, so fire picks the player at index 31, the
        // lowest of the descending ranking.
        int opponent = data.getOpponentId();
        assertEquals(data.getPlayerIdAt(31), opponent);
        int before = data.getPlayerRating(opponent);
        TennisScoreboard board = Host.startMatch(game);
        // Each loop takes 50 frames, so the cap of 100000 frames allows at most 2000 loops before
        // the scene check below fails.
        for (int frame = 0; frame < 100000 && game.getSceneId() == 10; frame += 50) {
            // Serve when it is the player's turn; otherwise the swing only tries a return.
            Host.press(game, -5);
            Host.tick(game, 3);
            Host.press(game, -5);
            Host.tick(game, 47);
        }
        assertEquals(9, game.getSceneId());
        assertEquals(5, data.getGameMode());
        // A fresh profile starts at 150, so moved is +5 on a win or -5 on a loss; the opponent
        // moves the other way, e.g. from 160 to 155 on a player win.
        int moved = data.getPlayerRating(0) - 150;
        assertEquals(5, Math.abs(moved));
        assertEquals(before - moved, data.getPlayerRating(opponent));
        // Score record 1 keeps the player's rating as decimal text.
        assertEquals("" + data.getPlayerRating(0), new String(Host.record("score", 1)));
        assertTrue(((String) Host.get(board, "message")).startsWith(moved > 0 ? "you win" : "you lose"));
    }

    @Test
    public void tournamentAdvancesTheBracketAndTheFinalAddsFifty() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 3);         // tournament
        Host.press(game, -5);         // 1 set
        Host.press(game, -5);         // continue
        assertEquals(8, game.getSceneId());
        TennisTournament data = Host.tournament(game);
        assertEquals(0, data.getTournamentId());
        for (int round = 1; round <= 4; round++) {
            Host.press(game, -5);
            assertEquals(10, game.getSceneId());
            int slot = 1;
            // Slot 0 counts the player's wins (checked below), so the search for the opponent
            // starts at slot 1.
            while (data.getBracket()[slot] != data.getOpponentId()) {
                slot++;
            }
            assertEquals(round - 1, data.getWinCounts()[slot]);
            // The opponent has won as many rounds as the player and is in the player's block of
            // 2^round slots: slot 1 in round 1, below 4 in round 2, below 16 in the final.
            assertTrue(slot < 1 << round);
            TennisScoreboard board = Host.startMatch(game);
            // 24 straight points are six love games, which wins the one-set match.
            for (int point = 0; point < 24; point++) {
                board.addPointHome();
            }
            // 125 frames carry the game from the result back to the bracket, scene 8.
            Host.tick(game, 125);
            assertEquals(8, game.getSceneId());
            // After the final the bracket is cleared, so the player's count and record 3 are
            // checked only for rounds 1 to 3.
            if (round < 4) {
                assertEquals(round, data.getWinCounts()[0]);
                assertArrayEquals(data.getWinCounts(), Host.record("tournment", 3));
            }
        }
        // Winning the final takes the rating from 150 to 200, draws tournament 1 with empty
        // counts, and stores its id in record 1.
        assertEquals(200, data.getPlayerRating(0));
        assertEquals(1, data.getTournamentId());
        assertArrayEquals(new byte[16], data.getWinCounts());
        assertArrayEquals(new byte[] { 1 }, Host.record("tournment", 1));
    }

    @Test
    public void rankingScrollsWhileKeyIsHeldAndGoesBack() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 4);
        assertEquals(9, game.getSceneId());
        TennisTournament data = Host.tournament(game);
        for (int i = 1; i < 32; i++) {
            assertTrue(data.getPlayerRating(data.getPlayerIdAt(i - 1)) >= data.getPlayerRating(data.getPlayerIdAt(i)));
        }
        Object list = Host.scene(game, 9);
        // The selected row is scrollOffset plus selectedIndex, which opens at the player's own
        // place.
        int start = Host.getInt(list, "scrollOffset") + Host.getInt(list, "selectedIndex");
        assertEquals(data.indexOfSelectedPlayer(), start);
        // Holding up for 22 frames moves the selection three rows; 24 more frames after the
        // release move nothing, so scrolling follows the held key.
        game.getCanvas().keyPressed(-1);
        Host.tick(game, 22);
        assertEquals(start - 3, Host.getInt(list, "scrollOffset") + Host.getInt(list, "selectedIndex"));
        game.getCanvas().keyReleased(-1);
        Host.tick(game, 24);
        assertEquals(start - 3, Host.getInt(list, "scrollOffset") + Host.getInt(list, "selectedIndex"));
        Host.press(game, -7);
        assertEquals(1, game.getSceneId());
    }

    @Test
    public void settingsSwitchSoundAndSaveOnLeaving() throws Exception {
        GameCanvas game = Host.fresh();
        // Row 5 opens settings, scene 2; the first fire turns sound off, the second turns it on
        // and starts the music, the third turns it off again.
        Host.choose(game, 5);
        assertEquals(2, game.getSceneId());
        Host.press(game, -5);
        assertFalse(game.getOptions().getSoundEnabled());
        Host.press(game, -5);
        assertNotNull(Host.get(game.getOptions(), "musicSound"));
        Host.press(game, -5);
        // Leaving with the right soft key drops the music and writes 0 to GameEffect records 1 and
        // 2, and a new game reads sound as off.
        Host.press(game, -7);
        assertEquals(1, game.getSceneId());
        assertNull(Host.get(game.getOptions(), "musicSound"));
        assertArrayEquals(new byte[] { 0 }, Host.record("GameEffect", 1));
        assertArrayEquals(new byte[] { 0 }, Host.record("GameEffect", 2));
        assertFalse(Host.menu().getOptions().getSoundEnabled());
    }

    @Test
    public void instructionsScrollToTheirLastLineAndGoBack() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 6);
        assertEquals(3, game.getSceneId());
        // Fifty downs overshoot; the scroll value stops at 35.
        Host.press(game, -2, 50);
        Host.tick(game, 1);
        assertEquals(35, Host.getInt(Host.scene(game, 3), "scroll"));
        Host.press(game, -7);
        assertEquals(1, game.getSceneId());
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 7);
        assertEquals(4, game.getSceneId());
        Host.tick(game, 1);
        Host.press(game, -5);
        assertEquals(1, game.getSceneId());
    }

    @Test
    public void pauseResumesTheMatchWhereItStood() throws Exception {
        GameCanvas game = Host.fresh();
        Host.choose(game, 2);
        // Three fires pick one set, the first event and the opponent the list opens on, which
        // starts the match.
        Host.press(game, -5, 3);
        Object match = Host.scene(game, 10);
        TennisScoreboard board = Host.startMatch(game);
        board.addPointHome();
        // The left soft key pauses into scene 5; the right soft key goes back to the same scene
        // object and scoreboard, with the point still counted.
        Host.press(game, -6);
        assertEquals(5, game.getSceneId());
        Host.tick(game, 1);
        Host.press(game, -7);
        assertEquals(10, game.getSceneId());
        assertSame(match, Host.scene(game, 10));
        assertSame(board, Host.get(match, "match"));
        assertEquals(1, Host.getInt(board, "pointsHome"));

        // From the match, the right soft key and fire reach settings, whose right label reads
        // resume and leads back to the same match.
        Host.press(game, -7);
        Host.press(game, -5);         // settings
        assertEquals(2, game.getSceneId());
        assertEquals("resume", Host.get(Host.scene(game, 2), "rightLabel"));
        Host.press(game, -7);
        assertEquals(10, game.getSceneId());
        assertSame(board, Host.get(Host.scene(game, 10), "match"));

        // Pause, one row down and fire leave the match for the title, scene 1.
        Host.press(game, -6);
        Host.press(game, -2);
        Host.press(game, -5);         // back to title
        assertEquals(1, game.getSceneId());
    }
}
