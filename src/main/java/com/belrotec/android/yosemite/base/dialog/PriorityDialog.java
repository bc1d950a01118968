/*
 * Defines what a dialog must expose to be queued and shown by priority; Timing tells the manager,
 * or the dialog's own show, how to place it.
 */
package com.belrotec.android.yosemite.base.dialog;

public interface PriorityDialog {
    enum Timing {
        IN_QUEUE,
        WHEN_EMPTY,
        NO_HIGHER,
        NO_HIGHER_OR_IN_QUEUE,
        BELOW_PRIORITY,
        IMMEDIATE,
        ;
        private int relatePriority;
        public int getRelatePriority(){
            return relatePriority ;
        }
        /**
         * Stores the value on the shared enum constant, so it persists for every later use of that
         * constant until it is set again.
         */
        public Timing specifyPriority(int relatePriority){
            this.relatePriority = relatePriority;
            return this;
        }
    }

    int getPriority();

    void show(Timing timing);

    boolean isShowing();

    void setHidden(boolean hidden);

    boolean isHidden();

    boolean isHideable();
}
