package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Has no members; both level "1" paths still name it, with helpType 0.
 */
@Deprecated
public class HelpTypeActivity {}
