/*
 * Jackson type token that lets ObjectMapper read a front-photo upload response as a UniversalFile.
 */
package com.calvatix.socialsecurity_recognize.flow.identify

import com.fasterxml.jackson.core.type.TypeReference
import com.calvatix.socialsecurity.module_common.bean.UniversalFile

class FrontPhotoFileTypeRef : TypeReference<UniversalFile>()
