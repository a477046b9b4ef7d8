/*
 * Collects a player name when a finished game's score beats the lowest stored top score. It
 * records that name with the canvas's score, then returns to the canvas with the ranking screen
 * showing.
 */
package ghost;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 输入名字表单
 */
class NameEntryForm extends Form implements CommandListener {

    TextField nameField;
    Command saveCommand = new Command("保存", Command.OK, 1);

    NameEntryForm() {
        super("恭喜进入前五名");
        // Names are limited to 5 characters.
        nameField = new TextField("尊姓大名", "", 5, TextField.ANY);
        this.addCommand(saveCommand);
        this.setCommandListener(this);
        this.append(nameField);
    }

    public void commandAction(Command command, Displayable displayable) {
        Ghost.gameCanvas.scores.addEntry(nameField.getString(),
                Ghost.gameCanvas.score);
        Ghost.gameCanvas.showRanking = true;
        Display.getDisplay(Ghost.instance).setCurrent(Ghost.gameCanvas);
    }
}
