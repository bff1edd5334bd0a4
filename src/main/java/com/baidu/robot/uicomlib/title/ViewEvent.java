/*
 * Carries one command from the title bar to its listener, and it is null until setCommand is
 * called.
 */
package com.baidu.robot.uicomlib.title;

public class ViewEvent {

    Command command;

    public enum Command {
        OPEN,
        FINISH
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return this.command;
    }
}
