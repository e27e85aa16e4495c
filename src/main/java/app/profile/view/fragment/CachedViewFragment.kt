/*
 * Declares an abstract fragment base that adds nothing to ActivityUtils.
 */
package app.profile.view.fragment

import app.ui.base.ActivityUtils

abstract class CachedViewFragment : ActivityUtils()
