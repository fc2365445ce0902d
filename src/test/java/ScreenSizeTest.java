/*
 * Grows the emulated display from the harness's 640x360 to 800x480 and signals the size change.
 * Both the game and the menu are expected to shift their drawing by half the growth, (800 - 640) /
 * 2 = 80 and (480 - 360) / 2 = 60.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class ScreenSizeTest extends MidletHarness {

    @Test
    public void menuAndGameRecentreWhenTheCanvasChangesSize() {
        MPCanvas game = startGame();
        DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, 800, 480));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        waitFor("the game to recentre", () -> game.transX == 80 && game.transY == 60);
        assertEquals(80, canvas.menu.tx);
        assertEquals(60, canvas.menu.ty);
    }
}
