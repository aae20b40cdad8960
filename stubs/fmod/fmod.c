/*
 * Stand-in for the FMOD native libraries that VoiceChangeSDK loads (System.loadLibrary "fmod" and
 * "fmodL"): the build compiles this file twice, as libfmod.so and libfmodL.so. The voice engine
 * itself lives in the app's own library, voicechanger, so these export only a version number.
 */
int fmod_standin_version(void)
{
    return 1;
}
