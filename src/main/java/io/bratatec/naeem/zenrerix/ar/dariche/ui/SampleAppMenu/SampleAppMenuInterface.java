package io.bratatec.naeem.zenrerix.ar.dariche.ui.SampleAppMenu;

public interface SampleAppMenuInterface
{
    // This interface provides the communication between the menu objects
    // and the calling Activity

    // A user has selected a menu option
    public boolean menuProcess(int command);
}
