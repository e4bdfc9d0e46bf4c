/*
 * Adapts a ClickCommand to the player's click interfaces. produceView wraps the command in an
 * anonymous object that forwards every call to it, so any state lives in the command, and each
 * produceView call makes a new wrapper.
 */
package com.evdanix.living_sdk.living.ui.control.click;

import android.view.View;

import com.evdanix.living_sdk.living.ui.control.click.change.ClickChangeCommand;
import com.evdanix.living_sdk.living.ui.control.click.nochange.ClickCommand;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;

/** Makes the click handler of a command: one that can change its picture when the command can. */
class ClickChoosImplInterface {
    private final ClickCommand command;

    ClickChoosImplInterface(ClickCommand command) {
        this.command = command;
    }

    DuiaLivingInterface.IClickStatusInterface produceView() {
        // The subtype is tested first: a ClickChangeCommand gets a wrapper that also forwards
        // changeView. IChangeViewInterface must extend IClickStatusInterface for this return to
        // compile.
        if (command instanceof ClickChangeCommand) {
            final ClickChangeCommand change = (ClickChangeCommand) command;
            return new DuiaLivingInterface.IChangeViewInterface() {
                @Override
                public void clickStatusInit(View view) {
                    change.clickStatusInit(view);
                }

                @Override
                public void clickStatusActive(View view) {
                    change.clickStatusActive(view);
                }

                @Override
                public void changeView(View view, int resId) {
                    change.changeView(view, resId);
                }
            };
        }
        // A plain ClickCommand gets only the two click states, so callers find no changeView on
        // it.
        return new DuiaLivingInterface.IClickStatusInterface() {
            @Override
            public void clickStatusInit(View view) {
                command.clickStatusInit(view);
            }

            @Override
            public void clickStatusActive(View view) {
                command.clickStatusActive(view);
            }
        };
    }
}
