/*
 * Starts Main with the licence check refusing and runs it for a number of game seconds taken from
 * the "seconds" system property, 5 by default. It then prints the running scene, each of its
 * layers and, as an indented tree, their visible labels and textured sprites, plus the latest
 * dialog's message if that dialog is still showing. Nothing is asserted; the output is meant to be
 * read.
 */
package com.branofen.RoombreakADGlobal;

import android.app.AlertDialog;
import android.widget.TextView;

import com.branofen.GameTest;
import com.branofen.SingletonClasses.GameInfo;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * README's start command: Main as the device starts it, with the licence check as it is (the
 * stand-in refuses), for a few seconds of game time; then what the player sees.
 */
public class StartMain extends GameTest {
    @Override
    protected boolean licensed() {
        // Answers false to GameTest's licensed() check, so the run includes the licence refusal
        // and its dialog shows up in the output.
        return false;
    }

    @Test
    public void start() {
        advance(Float.parseFloat(System.getProperty("seconds", "5")));
        System.out.println("Running scene: " + GameInfo.shared().nowScene.getClass().getName());
        for (CCNode layer : children(GameInfo.shared().nowScene)) {
            System.out.println("  layer " + layer.getClass().getSimpleName());
            print(layer, "    ");
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }

    private static void print(CCNode node, String indent) {
        // An invisible node is skipped together with its whole subtree, so its children never
        // print even when they are visible themselves.
        if (!node.getVisible()) return;
        if (node instanceof CCLabel) {
            System.out.println(indent + "label \"" + ((CCLabel) node).getString() + "\"");
        } else if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null) {
            // worldCentre returns an x, y pair that is printed with no decimals.
            float[] p = worldCentre(node);
            System.out.printf("%ssprite %s at (%.0f, %.0f)%n", indent, ((CCSprite) node).getTexture(), p[0], p[1]);
        }
        for (CCNode child : children(node)) print(child, indent + "  ");
    }
}
