package app.inputfield

import profile.RequiredProfileInfoUI

/**
 * The required-profile screen's content (title, fields, back button, place of check) is
 * profile.RequiredProfileInfoUI; this is its name in the input-field package.
 */
typealias RequiredProfileInfo = RequiredProfileInfoUI
