/*
 * Stand-in for the sound card, a device these machines lack (Java Sound lists no mixer, so
 * MicroEmulator's Manager.createPlayer fails). A Java Sound mixer provider, registered through
 * META-INF/services, whose one mixer hands out clips that take what MicroEmulator's player calls
 * on them and print a line when started; no sound is made. Not part of the MIDlet's own sources.
 */
package soundcard;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCardProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs", "prints instead of playing", "1.0") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class},
                new InvocationHandler() {
                    public Object invoke(Object mixer, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getMixerInfo")) {
                            return INFO;
                        } else if (name.equals("isLineSupported")) {
                            return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == Clip.class);
                        } else if (name.equals("getMaxLines")) {
                            return Integer.valueOf(AudioSystem.NOT_SPECIFIED);
                        } else if (name.equals("getLine")) {
                            return newClip();
                        }
                        return null;
                    }
                });
    }

    /** A clip that keeps the opened stream's format and length, and prints them when started. */
    static Clip newClip() {
        return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[] {Clip.class},
                new InvocationHandler() {
                    String opened = "not opened";

                    public Object invoke(Object clip, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("open")) {
                            AudioInputStream stream = (AudioInputStream) args[0];
                            opened = stream.getFormat() + ", " + stream.getFrameLength() + " frames";
                        } else if (name.equals("start")) {
                            System.out.println("sound card: clip started, " + opened);
                        }
                        // loop, addLineListener, flush and close: the player's other calls, all void
                        return null;
                    }
                });
    }
}
