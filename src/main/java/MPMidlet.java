/*
 * Runs the game's life cycle and its shared state: the constructor loads two home images, the five
 * high scores and the two setting bytes from record stores, then builds the one MainCanvas whose
 * mode switches it between the menu and the game. A finished game reaches verifyScore, which
 * either returns to the menu or opens a name box; confirming a name runs sort, then setHighScore,
 * then mainMenu. The names and scores arrays stay in rank order, index 0 highest, and map to
 * records 1 to 5.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MPMidlet extends MIDlet implements CommandListener{
    public  Display   		display 	= null;
	public  MPCanvas		canvas 		= null;
	public  MainMenu		menu;
	public	RecordStore 	rs;
	public	TextBox			textbox;
	public	Command 		ok;
	public	Command 		cancel;
    /**
     * Five slots, best first; they start null and are filled from the store by getHighScores.
     */
    public	String	[]		names 		= new String[]{ null, null, null, null, null };
	public	int		[]		scores 		= new int[]{ 0, 0, 0, 0, 0 };
	public	int				score 		= 0;
	public	String			name 		= "";
	/**
	 * Two bytes kept as the first record of the SETTING store; both default to 1.
	 */
	public	byte			setting[] 	= new byte[2];
	Image[]		  imgHome;
	MainCanvas mainCanvas;

    public MPMidlet(){
		try{
			display = Display.getDisplay(this);
			imgHome = new Image[2];
			imgHome[0] = Image.createImage("/home_n.png");
			imgHome[1] = Image.createImage("/home_h.png");
			getHighScores();
			getSettings();
			mainCanvas = new MainCanvas();
		}catch (Exception e){}
    }

    /**
     * The menu is built only on the first start, so a later start keeps it and just shows the
     * canvas again.
     */
    public void startApp(){
		if(menu == null){
			menu = new MainMenu(this,mainCanvas,false);
			mainCanvas.menu = menu;
		}
		display.setCurrent(mainCanvas);
    }

    public void pauseApp(){
    } 

    public void destroyApp(boolean unconditional){
		notifyDestroyed();
    }
	/**
	 * hasContinue is handed to the menu as isContinue; mode 0 sends painting and input to the
	 * menu.
	 */
	public void mainMenu(boolean hasContinue){
		if(menu == null){
			menu = new MainMenu(this,mainCanvas,false);
			mainCanvas.menu = menu;
		}
		canvas.hideNotify();
		menu.isContinue = hasContinue;
		menu.reset(menu.MENU);
		mainCanvas.mode = 0;
		display.setCurrent(mainCanvas);
	}

    public void exit(){
        if(canvas != null){
            if(canvas.gameThread != null){
                 canvas.gameThread = null;
            }
            canvas = null;
        }
		if(menu != null){
            if(menu.menuThread != null){
                 menu.menuThread = null;
            }
            menu = null;
        }
        destroyApp(true);
    }

	public void continueGame(){
		canvas.showNotify();
		mainCanvas.mode = 1;
	}

	public void newGame() {
		if(canvas == null){
			canvas = new MPCanvas(this, mainCanvas);
			mainCanvas.game = canvas;
		}
		canvas.initGame();
		mainCanvas.mode = 1;
    }

	public void scoreEntry(){
		if(textbox == null){
			textbox    = new TextBox("Enter Your Name", "", 10, TextField.ANY);
			textbox.setTicker(new Ticker("You Got High Score!"));
			ok = new Command("Ok",Command.OK,1);
			cancel = new Command("Cancel",Command.CANCEL,1);
			textbox.addCommand(ok);
			textbox.addCommand(cancel);
			textbox.setCommandListener(this);
		}
		display.setCurrent(textbox);
	}

	/**
	 * Ok with an empty name does nothing and leaves the box up. Cancel drops the box and its
	 * commands, so the next scoreEntry builds them anew, while Ok keeps them for reuse.
	 */
	public void commandAction(Command c, Displayable d){
		if (c == ok){
			if (textbox.getString() != null && textbox.getString().length() > 0){
				name = textbox.getString();
				sort();
				setHighScore();
				mainMenu(false);
			}
		}
		else if (c == cancel){
			textbox.removeCommand(ok);
			textbox.removeCommand(cancel);
			ok          = null;
			cancel      = null;
		    textbox     = null;
			mainMenu(false);
		}
	}

	/**
	 * Only a score strictly above the fifth entry qualifies; a tie with it goes straight back to
	 * the menu.
	 */
	public void verifyScore(int s){
		if(s>scores[4]){
			score = s;
			scoreEntry();
		}else mainMenu(false);
	}

	/**
	 * Worked example: scores 50,40,30,20,10 and score 35. Slot 4 becomes 35, then it moves past 20
	 * and 30 and stops under 40, giving 50,40,35,30,20. A new score equal to an entry stays below
	 * it.
	 */
	public void sort(){
		if(score > scores[4]){
			scores[4] = score;
			names[4] = name;
			for(int i = 4; i > 0; i--){
				if(scores[i] > scores[i-1]){
					// The moving entry is always the new one, so score and name go one place up.
					scores[i] = scores[i-1];
					names[i] = names[i-1];
					scores[i-1] = score;
					names[i-1] = name;
				}else i = 0;
			}
		}
	}

	public void getHighScores() {
		try{
			rs = RecordStore.openRecordStore("STARSCORE", true );
			// An empty store gets five equal records of score 0 and name None, so record IDs 1 to
			// 5 exist for setRecord later.
			if (rs.getNumRecords() == 0){
				byte[] rec = null;
				ByteArrayOutputStream BA = new ByteArrayOutputStream(60);
				DataOutputStream DOS = new DataOutputStream(BA);
				DOS.writeInt(0);
				DOS.writeUTF("None");
				DOS.flush();
				DOS.close();
				rec = BA.toByteArray();
				BA.close();
				for( int i = 0; i < 5; i++){
					scores[i] = 0;
					names[i] = "None";
					rs.addRecord(rec,0,rec.length);
				}
			}else{
				// Records are read from the highest ID down to 1, record ID i filling slot i-1.
				for(int i = rs.getNextRecordID() - 1 ; i > 0 ; i--) {
					byte []rec = rs.getRecord(i);
					DataInputStream DIS = new DataInputStream(new ByteArrayInputStream(rec,0, rec.length));
					scores[i-1] = DIS.readInt();
					names[i-1] = DIS.readUTF();
					DIS.close();
				}
			}
			rs.closeRecordStore();
		}catch(Exception e){ System.out.println(" ERROR  :" + e);}
	}

	public void resetHighScore(){
		try{
			rs = RecordStore.openRecordStore("STARSCORE", true);
			byte[] rec = null;
			ByteArrayOutputStream BA = new ByteArrayOutputStream(60);
            DataOutputStream DOS = new DataOutputStream(BA);
            DOS.writeInt(0);
            DOS.writeUTF("None");
            DOS.flush();
            DOS.close();
            rec = BA.toByteArray();
            BA.close();
            for( int i = 1; i < 6 ; i++) {
				scores[i-1] = 0;
				names[i-1] = "None";
                rs.setRecord(i,rec,0,rec.length);
            }
			rs.closeRecordStore();
        }catch(Exception e ){}
	}

	public void setHighScore(){
		try{
			rs = RecordStore.openRecordStore("STARSCORE", true);
            // Each slot is written as an int then a UTF string, the same layout getHighScores
            // reads.
            for( int i = 1; i < 6 ; i++) {
				byte[] rec = null;
				ByteArrayOutputStream BA = new ByteArrayOutputStream(60);
				DataOutputStream DOS = new DataOutputStream(BA);
				DOS.writeInt(scores[i-1]);
				DOS.writeUTF(names[i-1]);
				DOS.flush();
				DOS.close();
				rec = BA.toByteArray();
				BA.close();
                rs.setRecord(i,rec,0,rec.length);
            }
			rs.closeRecordStore();
        }catch(Exception e){}
	}

	public void getSettings(){
		try{
			rs = RecordStore.openRecordStore("SETTING", true);
			if(rs.getNumRecords()==0){
				byte set[] = {1, 1};
				rs.addRecord(set,0,setting.length);
				setting[0] = 1;
				setting[1] = 1;
			}else setting = rs.getRecord(1);
			rs.closeRecordStore();
		}catch(Exception e ){}
	}

	public void setSettings(){
		try{
			rs = RecordStore.openRecordStore("SETTING", true);
			rs.setRecord(1,setting,0,setting.length);
			rs.closeRecordStore();
		}catch(Exception e ){}
	}
}
