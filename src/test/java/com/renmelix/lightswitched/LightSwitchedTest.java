/*
 * Drives the LightSwitched plug-in end to end: each test gets a Server on a fresh temporary
 * folder, feeds it console action lines and checks the printed text, the blocks read back and the
 * saved config.yml. run resets the shared output buffer before playing its lines, so each
 * assertion sees only the output of its own lines. buildWorld, pair and lamps are fixed scripts of
 * such lines.
 */
package com.renmelix.lightswitched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays each job from the stand-in server's console, with the plug-in loaded from plugin.yml.
 */
public class LightSwitchedTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Gets everything the Server prints; the enable message from start stays here until the first
     * run resets it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void start() throws ReflectiveOperationException {
        // A new Server on each start, so a restart gets empty worlds and no players but keeps the
        // folder and its config.yml.
        server = new Server(folder.getRoot(), new PrintStream(out, true));
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Plays the console lines and gives what they printed. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines)
            server.perform(line);
        return out.toString();
    }

    private File configFile() {
        return new File(folder.getRoot(), "plugins/LightSwitched/config.yml");
    }

    private Configuration saved() {
        // Read from disk on each call, so it shows what the plug-in last saved.
        return Configuration.load(configFile());
    }

    /** A lever at 1 64 1, lamps at 2 64 1 and 3 64 1, stone at 4 64 1, and alice online. */
    private void buildWorld() {
        run("set world 1 64 1 LEVER", "set world 2 64 1 REDSTONE_LAMP_OFF", "set world 3 64 1 REDSTONE_LAMP_OFF",
                "set world 4 64 1 STONE", "join alice");
    }

    /** Pairs the lever at x with the lamps at lampXs; the click on the lever leaves it on. */
    private String pair(int x, int... lampXs) {
        // The first right click picks the lever; the server flips a lever after that event, so the
        // lever ends up on.
        String said = run("cmd alice pair", "right alice " + x + " 64 1");
        for (int lampX : lampXs)
            said += run("right alice " + lampX + " 64 1");
        // The stone at 4 64 1 is neither lever nor lamp, and clicking it ends the session.
        return said + run("right alice 4 64 1");
    }

    private String lamps() {
        return run("block world 2 64 1", "block world 3 64 1");
    }

    @Test
    public void enablesFromPluginYmlAndDisables() throws IOException {
        // Printed by start in the @Before step; nothing has reset the buffer yet.
        assertTrue(out.toString().contains("[LightSwitched]  has been enabled!"));
        assertEquals("pairs: 0\n", new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8));
        assertNotNull(LightSwitched.getInstance());
        server.stop();
        assertNull(LightSwitched.getInstance());
    }

    @Test
    public void tracksPlayersAcrossJoinAndQuit() {
        buildWorld();
        Player alice = server.getOnlinePlayers().iterator().next();
        assertNotNull(LSPlayerManager.getLSPlayerForPlayer(alice));
        run("cmd alice pair", "quit alice");
        assertNull(LSPlayerManager.getLSPlayerForPlayer(alice));
        // The new join has no session, so the stone click prints nothing.
        assertEquals("", run("join alice", "right alice 4 64 1"));
    }

    @Test
    public void pairStartsASessionForPlayersOnly() {
        buildWorld();
        assertEquals("[console] [LightSwitched] This can only be used in-game\n[alice] [LightSwitched] Select a lever\n",
                run("cmd console pair", "cmd alice pair"));
    }

    @Test
    public void pairsALeverWithItsLamps() {
        buildWorld();
        // Lamp 2 is clicked twice, yet two lights are expected, at x 2 and 3, summing to 5.
        String said = pair(1, 2, 3, 2);
        assertTrue(said.contains("Lever added\n[alice] [LightSwitched] Choose your lamps\n[alice] [LightSwitched] Lamp added: "));
        assertTrue(said.endsWith("Your lights have been paired!\n"));
        Configuration config = saved();
        assertEquals(1, config.getInt("pairs"));
        assertEquals(1.0, config.getDouble("1.lever.x"), 0);
        assertEquals(64.0, config.getDouble("1.lever.y"), 0);
        assertEquals(2, config.getInt("1.lights"));
        assertEquals(5.0, config.getDouble("1.light1.x") + config.getDouble("1.light2.x"), 0);
    }

    @Test
    public void endsPairingWithoutLampsOrLever() {
        buildWorld();
        assertTrue(pair(1).endsWith("The session was ended because no lamps were selected\n"));
        // Here only a lamp is clicked while a lever is awaited, and the stone click is still
        // expected to end the session with the no-lamps message.
        run("cmd alice pair", "right alice 2 64 1");
        assertTrue(run("right alice 4 64 1").endsWith("The session was ended because no lamps were selected\n"));
        assertEquals(0, saved().getInt("pairs"));
        assertEquals("", run("right alice 4 64 1"));
    }

    @Test
    public void unpairWaitsForALeverFromPlayersOnly() {
        buildWorld();
        assertEquals("[console] [LightSwitched] This can only be used in-game\n[alice] [LightSwitched] Select a lever\n",
                run("cmd console unpair", "cmd alice unpair"));
    }

    @Test
    public void unpairsALeverAndTurnsItsLampsOff() {
        buildWorld();
        pair(1, 2, 3);
        // pair left the lever on; turning it off and on again leaves the lamps lit, shown as
        // GLOWSTONE.
        run("right alice 1 64 1", "right alice 1 64 1");
        assertEquals("GLOWSTONE\nGLOWSTONE\n", lamps());
        // The unpairing click also flips the lever, and the lamps are expected to be off after it.
        assertTrue(run("cmd alice unpair", "right alice 1 64 1").endsWith("Your lights have been unpaired!\n"));
        assertEquals("REDSTONE_LAMP_OFF\nREDSTONE_LAMP_OFF\n", lamps());
        assertEquals(0, saved().getDouble("1.lever.x"), 0);
        assertEquals(0, saved().getInt("1.lights"));
    }

    @Test
    public void cancelsUnpairingOnAnotherBlock() {
        buildWorld();
        pair(1, 2);
        assertTrue(run("cmd alice unpair", "right alice 4 64 1").endsWith("Unpairing has been cancelled. Select a lever next time\n"));
        // These clicks still light the lamp, so the group survived the cancelled unpair.
        run("right alice 1 64 1", "right alice 1 64 1");
        assertEquals(1, saved().getInt("1.lights"));
        assertEquals("GLOWSTONE\n", run("block world 2 64 1"));
    }

    @Test
    public void switchesLampsWithTheLeverOnRightClicksOnly() {
        buildWorld();
        pair(1, 2, 3);
        // The lever is still on from pair; the next click switches it off, and the lamps with it.
        assertEquals("LEVER on\n", run("block world 1 64 1"));
        run("right alice 1 64 1");
        assertEquals("REDSTONE_LAMP_OFF\nREDSTONE_LAMP_OFF\n", lamps());
        run("right alice 1 64 1");
        assertEquals("GLOWSTONE\nGLOWSTONE\n", lamps());
        // A left click flips no lever, so the lamps stay lit.
        run("left alice 1 64 1");
        assertEquals("GLOWSTONE\nGLOWSTONE\n", lamps());
    }

    @Test
    public void keepsPairedLampsFromBreaking() {
        buildWorld();
        pair(1, 2);
        assertEquals("[alice] That was a light that is paired\n", run("break alice 2 64 1"));
        // The lamp stays, while the stone, which is in no group, breaks to AIR.
        assertEquals("REDSTONE_LAMP_OFF\nAIR\n", run("block world 2 64 1", "break alice 4 64 1", "block world 4 64 1"));
    }

    @Test
    public void unpairsABrokenLever() {
        buildWorld();
        pair(1, 2);
        run("right alice 1 64 1", "right alice 1 64 1");
        assertTrue(run("break alice 1 64 1").endsWith("The lever you broke is now unpaired\n"));
        assertEquals(0, saved().getInt("1.lights"));
        // Unpairing turned the lamp off and let it break.
        assertEquals("REDSTONE_LAMP_OFF\nAIR\n", run("block world 2 64 1", "break alice 2 64 1", "block world 2 64 1"));
    }

    @Test
    public void cancelsPairingOnAWorldChange() {
        buildWorld();
        run("cmd alice pair", "right alice 1 64 1");
        // Leaving the world in the middle of pairing cancels the session.
        assertEquals("[alice] [LightSwitched] Pairing has been cancelled because you changed worlds\n", run("goto alice world_nether"));
        // No session is left for the stone click to end, and the move back prints nothing either.
        assertEquals("", run("right alice 4 64 1", "goto alice world"));
    }

    @Test
    public void keepsGroupsAcrossARestart() throws ReflectiveOperationException {
        buildWorld();
        pair(1, 2, 3);
        // Same folder, new Server: the group reloads from config.yml, but the blocks must be built
        // again, with the lever off.
        stop();
        start();
        buildWorld();
        run("right alice 1 64 1");
        assertEquals("GLOWSTONE\nGLOWSTONE\n", lamps());
    }

    @Test
    public void unpairingAnOlderGroupKeepsTheNewerOnes() {
        buildWorld();
        run("set world 5 64 1 LEVER", "set world 6 64 1 REDSTONE_LAMP_OFF");
        pair(1, 2);
        pair(5, 6);
        // Unpairs group 1; the two clicks on lever 5 turn it off and on, so lamp 6 should be lit.
        run("cmd alice unpair", "right alice 1 64 1", "right alice 5 64 1", "right alice 5 64 1");
        assertEquals("GLOWSTONE\n", run("block world 6 64 1"));
        assertEquals("[alice] That was a light that is paired\n", run("break alice 6 64 1"));
        // The new group is stored as 3 even though group 1 was removed, and group 2 keeps its
        // number.
        pair(1, 3);
        assertEquals(5.0, saved().getDouble("2.lever.x"), 0);
        assertEquals(6.0, saved().getDouble("2.light1.x"), 0);
        assertEquals(1.0, saved().getDouble("3.lever.x"), 0);
    }
}
