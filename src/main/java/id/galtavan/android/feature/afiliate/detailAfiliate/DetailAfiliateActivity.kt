package id.galtavan.android.feature.afiliate.detailAfiliate

import id.galtavan.android.feature.afiliate.main.AfiliateActivity

/** The affiliate detail opened from the account menu: the affiliate's profile. */
class DetailAfiliateActivity : AfiliateActivity()
