/*
 * Lets Jackson deserialize upload responses into UniversalFile, for uploadFileToAl.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import com.fasterxml.jackson.core.type.TypeReference
import com.calvatix.socialsecurity.module_common.bean.UniversalFile

class AlUniversalFileType : TypeReference<UniversalFile>() {
}
